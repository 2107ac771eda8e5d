package com.cyviza.service;

/**
 * Callback interface for AsycnTasks.
 * 
 * @param <T> The type of result expected from the Asynchronous task.
 */
public interface AsyncTaskCompleteListener<T> {

	/**
	 * Receives the task's result once it finishes; T is its type.
	 */
	public void onTaskComplete(T result);
}
