/*
 * Static helpers for an app-blocking service: reading the stored start and end times and active
 * weekdays to decide whether blocking applies now, resetting per-app values in the "lockapp"
 * preferences, saving the chosen package list, converting between images and bytes, checking
 * usage-stats access, and posting a notification. The methods share no state beyond the read-only
 * weekday table, and they can be called in any order.
 */
package com.cyviza.utils;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.cyviza.R;
import com.cyviza.StayFocusedApplication;
import com.cyviza.pojo.AppItem;
import com.cyviza.ui.HomeActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Util {
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so slot 0
     * is never read.
     */
    private static String days[] = {"0", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};


    public static void clearUsage() {


        // Parses the start time and today's clock time onto the same base date, but neither result
        // is used by the reset below.
        try {
            String startTime = AppPreferences.getStartTime();
            startTime = startTime == null ? "00:00 AM" : startTime;
            Config.debug("start time", startTime);
            SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a");
            Date date = displayFormat.parse(startTime);
            Config.debug("time1", date.toString());

            Calendar c1 = Calendar.getInstance();
            c1.setTime(date);

            String currentTime = displayFormat.format(Calendar.getInstance()
                    .getTime());
            date = displayFormat.parse(currentTime);
            Config.debug("current time", date.toString());
            Calendar c2 = Calendar.getInstance();
            c2.setTime(date);
            c2.add(Calendar.DATE, 1);

            c1.getTime().before(c2.getTime());


        }

        catch (ParseException e) {
            e.printStackTrace();
        }

        Config.debug("Clear Alarm", "true");
        // Every key in the "lockapp" file is overwritten with 1, whatever its old value or type;
        // apply() writes to disk asynchronously.
        SharedPreferences prefs = StayFocusedApplication.getInstance()
                .getSharedPreferences("lockapp",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Map<String, ?> appsMap = prefs.getAll();
        for (Map.Entry<String, ?> entry : appsMap.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
            editor.putInt(entry.getKey(), 1);
        }
        editor.apply();

    }

    public static byte[] getBytesFromDrawable(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored; the bytes returned are the
        // compressed PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imageInByte = stream.toByteArray();
        String encodedImage = new String(imageInByte, Charset.forName("ISO-8859-1"));

        return imageInByte;
    }

    public static void saveLockAppStringToPrefrences(List<AppItem> data, Context mContext) {

        ArrayList<String> allowedAppsList = new ArrayList<String>();
        for (AppItem app :
                data) {
            // Only items marked as included are kept, so an empty or all-excluded list saves an
            // empty array.
            if (app.isIncluded()) {
                allowedAppsList.add(app.getPackageName());
            }
        }
        StayFocusedPreference.getInstance(mContext)
                .saveApplicationList(allowedAppsList.toArray(new String[0]));
    }

    public static Drawable getDrawableFromByteArray(String encodedImage) {
        // ISO-8859-1 maps each char 0–255 to exactly one byte, so a string built from image bytes
        // with that charset turns back into the same bytes here.
        byte[] imageInByte = encodedImage.getBytes(Charset.forName("ISO-8859-1"));
        return new BitmapDrawable(BitmapFactory.decodeByteArray(imageInByte, 0, imageInByte.length));

    }


    public static Bitmap getBitmapFromByteArray(byte[] bytes) {
        ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes);
        // The drawable decodes the stream when it is built; getBitmap() hands back the decoded
        // bitmap.
        BitmapDrawable bmd = new BitmapDrawable(imageStream);
        return bmd.getBitmap();
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A quality of 0 still gives full PNG output, since PNG ignores it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        return stream.toByteArray();
    }

    public static Bitmap getPhoto(byte[] image) {
        // BitmapFactory returns null if the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static boolean isActiveDay(Context context) {
        boolean isActiveDay = true;

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // For example, on a Tuesday DAY_OF_WEEK is 3, giving "Tue", which must appear in the
        // stored set for the day to count.
        String dayName = days[day];
        Set<String> set = PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("prefActiveDays", null);
        // With no stored set every day is active; a stored but empty set makes no day active.
        if (set != null) {

            String[] arr = set.toArray(new String[0]);

            isActiveDay = Arrays.asList(arr).contains(dayName);
        }

        return isActiveDay;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsagePermission(Activity mActivity) {

        final UsageStatsManager usageStatsManager = (UsageStatsManager) mActivity.getSystemService(Context
                .USAGE_STATS_SERVICE);
        // Asks for usage records from time 0 to now; an empty list is taken to mean usage access
        // has not been granted.
        List<UsageStats> list = usageStatsManager
                .queryUsageStats(0, 0, System.currentTimeMillis());
        return !list.isEmpty();
    }

    public static void startDownInAnimation(Activity mActivity, View view) {
        final AnimatorSet animLeftIn =
                (AnimatorSet) AnimatorInflater.loadAnimator(mActivity, R.animator.push_down_in);
        animLeftIn.setTarget(view);
        animLeftIn.start();
    }


    public static String convertHoursIntoAMPM(int hours, int mins)

    {
        DateFormat fmt = new SimpleDateFormat("h:mm a");
        // Year 0 and day 0 give a date at the end of 1899; only the time fields matter.
        // Overflowing values roll over, so 14 and 5 give "2:05 PM" and 25 and 0 give "1:00 AM".
        Date date = new Date(0, 0, 0, hours, mins);
        return fmt.format(date);
    }

    /**
     * Returns true only when the current clock time lies strictly between the stored start and end
     * times, with both ends excluded. Any parse or other exception is logged and gives false.
     */
    public static boolean isActiveTime() {
        boolean result = false;


        try {

            String startTime = AppPreferences.getStartTime();
            startTime = startTime == null ? "00:00 AM" : startTime;
            Config.e("start time", startTime);
            SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a");
            Date date = displayFormat.parse(startTime);
            Config.debug("time1", date.toString());

            Calendar c1 = Calendar.getInstance();
            c1.setTime(date);
            // All three calendars sit on the same base date and each gets the same one-day shift,
            // so their order only reflects the time of day.
            c1.add(Calendar.DATE, 1);

            String endTime = AppPreferences.getEndTime();
            endTime = endTime == null ? "11:59 PM" : endTime;
            Config.e("end time", endTime);
            date = displayFormat.parse(endTime);
            Config.debug("time2", date.toString());

            Calendar c2 = Calendar.getInstance();
            c2.setTime(date);
            c2.add(Calendar.DATE, 1);

            String currentTime = displayFormat.format(Calendar.getInstance()
                    .getTime());
            date = displayFormat.parse(currentTime);
            Config.e("current time", date.toString());
            Calendar c3 = Calendar.getInstance();
            c3.setTime(date);
            c3.add(Calendar.DATE, 1);

            // the range wraps past midnight
            if (c2.before(c1)) {
                c2.add(Calendar.DATE, 1);
                if (c3.before(c1)) {
                    c3.add(Calendar.DATE, 1);
                }
            }

            Date x = c3.getTime();
            if (x.after(c1.getTime()) && x.before(c2.getTime())) {
                Config.e("Is active time", "true");
                result = true;

            }
        } catch (ParseException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;
    }


    /**
     * Same window test as isActiveTime but on 24-hour "HH:mm:ss" strings, with the start included
     * and the end excluded. The defaults cover 00:00:01 up to 23:59:00.
     */
    public static boolean isActiveTimeInHours() {
        boolean result = false;

        try {

            final String TIME_FORMAT = "HH:mm:ss";

            String initialTime = AppPreferences.getStartTimeInHours();
            initialTime = initialTime == null ? "00:00:01" : initialTime;
            String finalTime = AppPreferences.getEndTimeInHours();
            finalTime = finalTime == null ? "23:59:00" : finalTime;
            String currentTime = new SimpleDateFormat(TIME_FORMAT).format(
                    Calendar.getInstance()
                            .getTime());

            Config.debug("first", initialTime);
            Config.debug("last", finalTime);
            Config.debug("current", currentTime);

            Date dateObj1 = new SimpleDateFormat(TIME_FORMAT).parse(initialTime);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(dateObj1);

            Date dateObj2 = new SimpleDateFormat(TIME_FORMAT).parse(currentTime);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(dateObj2);

            Date dateObj3 = new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(finalTime);
            Calendar c3 = Calendar.getInstance();
            c3.setTime(dateObj3);

            // the range wraps past midnight
            if (c3.before(c1)) {
                c3.add(Calendar.DATE, 1);
                if (c2.before(c1)) {
                    c2.add(Calendar.DATE, 1);
                }
            }

            Date x = c2.getTime();
            if ((x.after(c1.getTime()) || x.compareTo(c1.getTime()) == 0) && x.before(c3
                    .getTime())) {
                // current time lies between the start and end times
                Config.debug("Active time true");
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void showNotification(Context context, String title, String message) {
        NotificationCompat.Builder notificBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setSmallIcon(R.drawable.ic_stat_logo);
        Intent moreInfoIntent = new Intent(context, HomeActivity.class);

        // Tapping the notification opens HomeActivity; request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, moreInfoIntent, 0);

        notificBuilder.setContentIntent(pendingIntent);
        // Get an instance of the NotificationManager service
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is always 0, so each call replaces the notification this method posted before
        // rather than adding another.
        int dismissNotificId = 000;
        notificationManager.notify(dismissNotificId, notificBuilder.build());
    }


}
