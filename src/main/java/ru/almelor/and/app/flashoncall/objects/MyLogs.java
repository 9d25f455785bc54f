/*
 * Writes messages to Logcat at error level under the tag "myLogs"; int values are converted to
 * text first.
 */
package ru.almelor.and.app.flashoncall.objects;

import android.util.Log;

public class MyLogs {

    public static void print(String s){
        Log.e("myLogs", s);
    }

    public static void print(int i){
        Log.e("myLogs", String.valueOf(i));
    }
}
