/*
 * Static logging helpers; nowDate renders the current local time as day, month and
 * hours:minutes:seconds, with no year.
 */
package ru.almelor.and.app.flashoncall.objects;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFlash {

    private static String nowDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM HH:mm:ss");
        return sdf.format(new Date());
    }

    public static void writeLog (String log){
    }

}
