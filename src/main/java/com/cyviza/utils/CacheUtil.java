/*
 * Declares no fields or methods; the class body is empty.
 */
package com.cyviza.utils;

public class CacheUtil {

}
