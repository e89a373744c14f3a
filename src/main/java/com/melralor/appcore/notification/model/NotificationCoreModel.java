/*
 * Keeps, for each role key, the notification categories, the notifications with their read status,
 * and a last-view timestamp, all in one process-wide instance saved whole to a private file with
 * Java serialization. getInstance loads the file once. The setters change memory only, while
 * removeModel and the four-argument setReadNotification write the file through persistData. Unread
 * counts, filters and read marks all pass through matches, where a null category, reference or
 * subreference matches any value.
 */
package com.melralor.appcore.notification.model;

import android.content.Context;
import android.util.Log;

import com.melralor.appcore.core.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Notification categories and notifications of each role, with their read marks, kept on disk.
 */
public class NotificationCoreModel implements Serializable {

    /**
     * Kept fixed so that files written earlier still deserialize when the class changes
     * compatibly.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = NotificationCoreModel.class.getSimpleName();
    private static final String FILENAME = "NotificationCoreModel.fwd";
    // categories whose notifications refer to a course (as CourseAdapter paints them)
    private static final List<String> COURSE_CATEGORIES = Arrays.asList("ann", "evt", "grd", "asg", "fil");
    private static NotificationCoreModel sNotificationCoreModel;
    /**
     * All three maps use the same role key, and removeModel clears them together.
     */
    private HashMap<String, List<CategoryVO>> categories = new HashMap<>();
    private HashMap<String, List<NotificationVO>> notifications = new HashMap<>();
    private HashMap<String, String> lastTimeView = new HashMap<>();

    public static NotificationCoreModel getInstance() {
        if (sNotificationCoreModel == null) {
            synchronized (NotificationCoreModel.class) {
                sNotificationCoreModel = new NotificationCoreModel();
                // loadData replaces sNotificationCoreModel with the object read from the file; if
                // reading fails, the empty instance made above stays.
                sNotificationCoreModel.loadData();
            }
        }
        return sNotificationCoreModel;
    }

    private void loadData() {
        try (FileInputStream fis = Constants.CONTEXT.openFileInput(FILENAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            sNotificationCoreModel = (NotificationCoreModel) is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "Error while reading the file " + e.getMessage());
        }
    }

    public void persistData() {
        try {
            ObjectOutputStream os = new ObjectOutputStream(Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE));
            // Writes this whole object, so all roles are stored together and the file is
            // overwritten on each call.
            os.writeObject(this);
            os.close();
        } catch (IOException e) {
            Log.e(TAG, "Error while writing the file " + e.getMessage());
        }
    }

    public void removeModel(String key) {
        categories.remove(key);
        notifications.remove(key);
        lastTimeView.remove(key);
        persistData();
    }

    /**
     * Changes memory only; call persistData to keep the list after the process ends.
     */
    public void setCategories(String key, List<CategoryVO> list) {
        categories.put(key, list);
    }

    public void setNotifications(String key, List<NotificationVO> list, String timestamp) {
        notifications.put(key, list);
        // The timestamp is kept as given; getLastTimeView returns it, or "0" for a role that has
        // none.
        lastTimeView.put(key, timestamp);
    }

    public boolean hasCategories(String key) {
        return categories.containsKey(key) && !categories.get(key).isEmpty();
    }

    public String getLastTimeView(String key) {
        return lastTimeView.containsKey(key) ? lastTimeView.get(key) : "0";
    }

    /**
     * Categories of the role, each group preceded by its header (cellId 0).
     */
    public List<CategoryVO> getGroupedCategories(String key) {
        List<CategoryVO> grouped = new ArrayList<>();
        String group = null;
        for (CategoryVO category : getCategories(key)) {
            // A header is added each time the group differs from the previous category's group, so
            // the list must arrive sorted by group. For example, groups A, A, B yield [header A,
            // A, A, header B, B], while A, B, A yields three headers.
            if (!category.getGroup().equals(group)) {
                group = category.getGroup();
                grouped.add(new CategoryVO(null, group, null, group, 0));
            }
            grouped.add(category);
        }
        return grouped;
    }

    public List<NotificationVO> getNotificationList(String key, String categoryId) {
        List<NotificationVO> list = new ArrayList<>();
        for (NotificationVO notification : getNotifications(key)) {
            if (notification.getCategoryId().equals(categoryId)) {
                list.add(notification);
            }
        }
        return list;
    }

    public int getTotalUnread(String key) {
        return countUnread(key, null, null, null);
    }

    public int getUnreadByCategory(String key, String categoryId) {
        return countUnread(key, categoryId, null, null);
    }

    public int getUnreadByCategory(String key, String categoryId, String reference) {
        return countUnread(key, categoryId, reference, null);
    }

    public int getUnreadByCourse(String key) {
        int total = 0;
        // Sums the unread counts of the five course categories; for example, 2 unread in "ann" and
        // 1 in "grd" give 3.
        for (String categoryId : COURSE_CATEGORIES) {
            total += countUnread(key, categoryId, null, null);
        }
        return total;
    }

    /**
     * Whether the current role has an unread notification of the category about the reference and
     * subreference; a null reference or subreference matches any.
     */
    public boolean isNotificationUnread(String categoryId, String reference, String subReference) {
        // The role key is the current role id stored in the app's shared preferences.
        String key = Constants.CONTEXT.getSharedPreferences(Constants.CONTEXT.getPackageName(), Context.MODE_PRIVATE).getString(Constants.ROLE_ID, "");
        return countUnread(key, categoryId, reference, subReference) > 0;
    }

    public void setReadNotification(String key, String categoryId, String reference, String subReference) {
        for (NotificationVO notification : getNotifications(key)) {
            if (matches(notification, categoryId, reference, subReference)) {
                // Changes the stored objects in place, because getNotifications returns the map's
                // own list.
                notification.setStatus("read");
            }
        }
        persistData();
    }

    public void setReadNotification(String key, String categoryId, String notificationId) {
        // getNotificationList returns a new list holding the same notification objects, so marking
        // them here updates the stored ones; nothing is written to the file in this overload.
        for (NotificationVO notification : getNotificationList(key, categoryId)) {
            if (notification.getId().equals(notificationId)) {
                notification.setStatus("read");
            }
        }
    }

    public void setReadAllNotification(String key, String categoryId) {
        // A null reference and subreference make every notification of the category match.
        setReadNotification(key, categoryId, null, null);
    }

    private int countUnread(String key, String categoryId, String reference, String subReference) {
        int unread = 0;
        for (NotificationVO notification : getNotifications(key)) {
            // Only status "unread" is counted; any other status, such as "read", is not.
            if (notification.getStatus().equals("unread") && matches(notification, categoryId, reference, subReference)) {
                unread++;
            }
        }
        return unread;
    }

    private boolean matches(NotificationVO notification, String categoryId, String reference, String subReference) {
        // Example: categoryId "evt" with a null reference matches every "evt" notification; adding
        // reference "42" keeps only those whose reference is "42".
        return (categoryId == null || categoryId.equals(notification.getCategoryId()))
                && (reference == null || reference.equals(notification.getReference()))
                && (subReference == null || subReference.equals(notification.getSubReference()));
    }

    private List<CategoryVO> getCategories(String key) {
        // An unknown role gets a new empty list, so loops need no null check; adding to that list
        // stores nothing.
        return categories.containsKey(key) ? categories.get(key) : new ArrayList<CategoryVO>();
    }

    private List<NotificationVO> getNotifications(String key) {
        return notifications.containsKey(key) ? notifications.get(key) : new ArrayList<NotificationVO>();
    }
}
