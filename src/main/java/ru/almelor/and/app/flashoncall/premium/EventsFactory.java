/*
 * Holds one shared set of keyword-based event categories and decides whether notification text
 * matches an app's chosen categories. The private constructor creates five EventOtherApp objects,
 * taking their ids and display names from resources. It fills each with substrings that must
 * appear (the true list) and, for messages, substrings that veto a match (the false list), then
 * keeps them in listEventsOtherApp. getInstance creates the object on the first call and returns
 * it afterwards, so the context from that first call is the one kept. The public overloads pass an
 * app's keyword id list to one private matcher, which resolves ids through getEventOtherApp;
 * getKeyword and getListKeyword expose the categories by id or as a list.
 */
package ru.almelor.and.app.flashoncall.premium;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import ru.almelor.and.app.flashoncall.AppOtherDemo;
import ru.almelor.and.app.flashoncall.EventOtherApp;
import ru.almelor.and.app.flashoncall.R;

public class EventsFactory {


    private EventOtherApp eventMessage;
    private EventOtherApp eventNewFriend;
    private EventOtherApp eventNotification;
    private EventOtherApp eventAlarm;
    private EventOtherApp eventComments;
    private EventOtherApp eventLike;
    /**
     * Set once by getInstance and never cleared, so the first caller's context and resources stay
     * in use for the life of the process.
     */
    private static EventsFactory instance;
    private Context context;
    private Resources res;

    /**
     * Order is message, comments, like, new friend, notification; getListKeyword returns this same
     * list object, and getKeyword searches it.
     */
    private ArrayList<EventOtherApp> listEventsOtherApp = new ArrayList<EventOtherApp>();


    /**
     * These ids are what an app's keyword list stores; the matcher turns each one into a category
     * through getEventOtherApp.
     */
    public static final int EVENT_MESSAGE = 1;
    public static final int EVENT_NEW_FRIEND = 2;
    public static final int EVENT_NOTIFICATION = 3;
    public static final int EVENT_ALARM = 7;
    public static final int EVENT_COMMENT = 6;
    public static final int EVENT_LIKE = 5;

    private EventsFactory(Context context){
        this.context = context;
        res = context.getResources();

        eventMessage = new EventOtherApp(EVENT_MESSAGE, res.getString(R.string.keyword_messages));
        eventNewFriend = new EventOtherApp(EVENT_NEW_FRIEND, res.getString(R.string.keyword_newfriends));
        eventNotification = new EventOtherApp(EVENT_NOTIFICATION, res.getString(R.string.keyword_notification));
        eventLike = new EventOtherApp(EVENT_LIKE, res.getString(R.string.keyword_like));
        eventComments = new EventOtherApp(EVENT_COMMENT, res.getString(R.string.keyword_comment));

        // Entries are matched as lower-cased substrings, so short stems match any word containing
        // them, and one-character entries match any text containing that character.
        eventMessage.addTrue("сообщени");
        eventMessage.addTrue("письмо");
        eventMessage.addTrue("писем");
        eventMessage.addTrue("skype");
        eventMessage.addTrue("message");
        eventMessage.addTrue(":");
        eventMessage.addTrue("@");
        eventMessage.addTrue("messaggi");
        // Only the message category has veto words; if any of them appears in the text, no message
        // entries are checked for that text.
        eventMessage.addFalse("введите текст");
        eventMessage.addFalse("вызов");
        eventMessage.addFalse("звонок");
        eventMessage.addFalse("call");
        eventMessage.addFalse("呼叫");
        eventNewFriend.addTrue("друж");
        eventNewFriend.addTrue("друз");
        eventNewFriend.addTrue("друг");
        eventNewFriend.addTrue("подпис");
        eventNewFriend.addTrue("riend");
        eventNewFriend.addTrue("友");
        eventNotification.addTrue("уведомлен");
        eventNotification.addTrue("новы");
        eventNotification.addTrue("ново");
        eventNotification.addTrue("вас");
        eventNotification.addTrue("notif");
        eventNotification.addTrue("new");
        eventNotification.addTrue("Тест"); // для теста
        eventNotification.addTrue("Test"); // для теста
        eventNotification.addTrue("test"); // для теста
        eventNotification.addTrue("测试运行"); // для теста
        eventNotification.addTrue("notifica");

        // The comments and like categories share two entries, so text containing either one
        // matches an app that selected either category.
        eventComments.addTrue("нрав");
        eventComments.addTrue("оцен");
        eventComments.addTrue("ответ");
        eventComments.addTrue("ommen");
        eventComments.addTrue("post");
        eventComments.addTrue("评论");

        eventLike.addTrue("нрав");
        eventLike.addTrue("оцен");
        eventLike.addTrue("поделил");
        eventLike.addTrue("like");
        eventLike.addTrue("喜欢");

        listEventsOtherApp.add(eventMessage);
        listEventsOtherApp.add(eventComments);
        listEventsOtherApp.add(eventLike);
        listEventsOtherApp.add(eventNewFriend);
        listEventsOtherApp.add(eventNotification);

    }

    public static EventsFactory getInstance(Context context){
        if(instance == null){
            instance = new EventsFactory(context);
        }
        return instance;
    }

    public boolean getPermissionFlashApp(AppOtherDemo app, String text){
        return getPermissionFlashApp(app.getListKeywords(), text);
    }

    public boolean getPermissionFlashApp(AppWithFlash app, String text){
        return getPermissionFlashApp(app.getListKeywords(), text);
    }

    private boolean getPermissionFlashApp(List<Integer> keywords, String text){
        // False only after a veto word is found for the current category; it is reset to true
        // before the next category is checked.
        boolean goodEvent = true;

        // Both the text and each entry are lower-cased, so matching ignores case; the id and word
        // lists are copied into fresh lists on each call.
        String lowerText = text.toLowerCase();
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<String> listTrue = new ArrayList<>();
        ArrayList<String> listFalse = new ArrayList<>();
        list.clear();
        list.addAll(keywords);

        // Categories are checked in the order of the app's keyword list, and the first true-list
        // hit returns at once. For example, with keywords [1, 3] and text " missed call", category
        // 1 is vetoed by "call" and category 3 finds no entry, so the result is false. With text "
        // new message", category 1 has no veto and "message" matches, so the result is true.
        for(int i = 0; i < list.size(); i++){
            EventOtherApp event = getEventOtherApp(list.get(i));
            listTrue.clear(); listFalse.clear();
            listTrue.addAll(event.getListTrue());
            listFalse.addAll(event.getListFalse());
            // проверка на не должно быть в тексте уведомления
            for(int j = 0; j < listFalse.size(); j++){
                String strFalse = listFalse.get(j).toLowerCase();
                if(lowerText.contains(strFalse)) {
                    goodEvent = false;
                    break;
                }
            }
            if(goodEvent) {
                // проверка на должно быть в тексте уведомления
                for (int j = 0; j < listTrue.size(); j++) {
                    String strTrue = listTrue.get(j).toLowerCase();
                    if (lowerText.contains(strTrue)) {
                        return true;
                    }
                }
            } else {
                goodEvent = true;
            }
        }

        // Reached when the keyword list is empty or no category matched, including when every
        // selected category was vetoed.
        return false;
    }

    /**
     * Maps an id to its category field; an id with no case here returns null.
     */
    private EventOtherApp getEventOtherApp(int type){
        switch(type){
            case EVENT_MESSAGE:
                return eventMessage;
            case EVENT_NEW_FRIEND:
                return eventNewFriend;
            case EVENT_NOTIFICATION:
                return eventNotification;
            case EVENT_COMMENT:
                return eventComments;
            case EVENT_LIKE:
                return eventLike;
            default:
                return null;
        }
    }

    /**
     * Linear search over listEventsOtherApp; returns null for an id that is not in that list.
     */
    public EventOtherApp getKeyword(int idKeyword){
        for(EventOtherApp event : listEventsOtherApp){
            if(event.getId() == idKeyword) return event;
        }
        return null;
    }

    public ArrayList<EventOtherApp> getListKeyword(){
        return listEventsOtherApp;
    }


}
