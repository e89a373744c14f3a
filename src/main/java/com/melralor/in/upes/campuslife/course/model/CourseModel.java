package com.melralor.in.upes.campuslife.course.model;

import android.content.Context;
import android.util.Log;

import com.melralor.appcore.core.Constants;
import com.melralor.in.upes.campuslife.course.CourseConstants;
import com.melralor.appcore.utils.UtilsMelralor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This model class use as container to WebService data
 * of the Course List Screen
 */
public class CourseModel  implements Serializable {

        private static String TAG = "CourseModel";
        private static final long serialVersionUID = 9145581238127206465L;
        private static CourseModel sCourseListModel;
        private static String FILENAME = "CourseModel.fwd";

        /**
         * Each key maps to one entry holding "courseList" (List<CourseVO>), "lastUpdate" (Date)
         * and "isRefresh" (Boolean). Those three string keys must match in every method below.
         */
        private HashMap<String, HashMap<String,Object>>  courseList = new HashMap<>();


        /**
         * Constructor
         */
        private CourseModel () {

            // A missing or unreadable file leaves the map empty. The constructor never throws for
            // storage errors.
            loadData();

        }

        /**
         * Returns a instance of the {@link CourseModel}
         * @return {@link CourseModel}
         */
        public static CourseModel getInstance() {

            // The first call builds the model, and that reads the file. Later calls reuse the same
            // instance.
            if (sCourseListModel == null) {
                synchronized (CourseModel.class) {
                    sCourseListModel = new CourseModel();
                }
            }

            return sCourseListModel;

        }

        /**
         * Load data from file storage
         */
        private void loadData() {

            // On first run the file does not exist. openFileInput throws FileNotFoundException, an
            // IOException, so the model simply starts empty.
            try (FileInputStream fileInputStream = Constants.CONTEXT.openFileInput(FILENAME);
                 ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {

                // getInstance overwrites this static field with the new instance once the
                // constructor returns. Only the loaded map survives, through the copy on the next
                // line.
                sCourseListModel = (CourseModel) objectInputStream.readObject();
                courseList = sCourseListModel.courseList;
                UtilsMelralor.endRefreshes(courseList);


            } catch (IOException e) {
                Log.e(TAG,"Error while reading the file ");
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                Log.e(TAG,"Error while deserializing");
                e.printStackTrace();
            }

        }

        /**
         * Persistence Model Data
         */
        public void persistData() {

            try {
                FileOutputStream fileOutputStream;

                fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);

                try {
                    ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                    // Writes the whole map: every key's list, date and refresh flag. CourseVO and
                    // everything it holds must stay Serializable, or writing fails and only a log
                    // line remains.
                    objectOutputStream.writeObject(sCourseListModel);
                    objectOutputStream.close();
                } catch (IOException e) {
                    Log.e(TAG,"Error while writing the file ");
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                Log.e(TAG,"Error while writing the file ");
                e.printStackTrace();
            }

        }

        /**
         * Remove Model Data
         */
        @SuppressWarnings("resource")
        public void removeModel() {

            try {
                FileOutputStream fileOutputStream = null;

                // MODE_PRIVATE truncates the file. Only a stream header is written and no object,
                // so the next loadData hits EOFException and starts empty.
                fileOutputStream = Constants.CONTEXT.openFileOutput(FILENAME, Context.MODE_PRIVATE);
                ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream);
                outputStream.reset();
                outputStream.close();

                // Reached only if the file step did not throw. On a storage error the in-memory
                // data stays.
                courseList.clear();

            } catch (Exception e) {
                Log.e(TAG,"Error trying delete file ");
            }

        }

        /**
         * Set Course List for the given key
         * @param key
         * @param courseVO
         * @see CourseConstants
         */
        public void setCourseList(String key,List<CourseVO> courseVO) {

            // Replaces the whole entry. lastUpdate becomes now and isRefresh resets to false.
            HashMap<String,Object> values = new HashMap<>();

            values.put("courseList", courseVO);
            values.put("lastUpdate", new Date());
            values.put("isRefresh", false);

            courseList.put(key, values);

        }

        /**
         * Return Course List for the given key
         * @param key
         * @see CourseConstants
         * @return {@link CourseVO}
         */
        @SuppressWarnings("unchecked")
        public List<CourseVO> getCourseList(String key) {

            // An unknown key gets an empty entry, so the result is never null. A read therefore
            // adds the key, and persistData will save it.
            checkIfKeyExists(key);

            // Returns the stored list itself. Changes made by the caller change the cached data.
            List<CourseVO> courseList = (List<CourseVO>) this.courseList.get(key).get("courseList");

            return courseList;

        }

        /**
         * Return grouped Course List for the given key
         * @param key
         * @see CourseConstants
         * @return {@link CourseVO}
         */
        public List<CourseVO> getCourseGroupedList(String key, List<CourseVO> modelListReView, String period) {

            // Passing null groups the cached list for the key. Otherwise the given list is used
            // and the cache is not read.
            if (modelListReView == null) {
                modelListReView = getCourseList(key);
            }

            List<CourseVO> courseList = new ArrayList<>();

            if (modelListReView.size() == 0 || modelListReView.isEmpty()) {
                return new ArrayList<>();
            }

            // Holds the current value of each grouping getter, index for index with
            // METHOD_TO_GROUP.
            ArrayList<String> backtracking = new ArrayList<>();

            // Only the first course of the list (of the period, if given) opens the group headers
            for (String methodTemp : CourseConstants.METHOD_TO_GROUP) {

                // Only the first course that passes the filter seeds the values and opens one
                // header per level. With no match both loops add nothing and the result is empty.
                for (CourseVO course :  modelListReView) {

                    if (period != null) {
                        String resultOfFilter = getMethodResult(course, CourseConstants.METHOD_TO_FILTER);

                        // The filter getter must not return null here, or equals throws.
                        if (!resultOfFilter.equals(period)) {
                            continue;
                        }

                    }

                    backtracking.add(getMethodResult(course, methodTemp));

                    CourseVO temp = null;

                    try {
                        // Headers are shallow clones with level set to their depth. The original
                        // courses keep their own level.
                        temp = (CourseVO) course.clone();
                        temp.setLevel(backtracking.size() - 1);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    courseList.add(temp);
                    break;

                }

            }

            // Example with two grouping getters and courses c1(A,X), c2(A,Y), c3(B,Y). The result
            // is c1@0, c1@1, c1, c2@1, c2, c3@0, c3@1, c3. The input must be sorted by the
            // grouping values, or a group's headers repeat.
            for (CourseVO course :  modelListReView) {

                if (period != null) {
                    String resultOfFilter = getMethodResult(course, CourseConstants.METHOD_TO_FILTER);

                    if (!resultOfFilter.equals(period)) {

                        continue;
                    }

                }

                for (int i = 0; i < CourseConstants.METHOD_TO_GROUP.length ; i++) {

                    String newValue = getMethodResult(course, CourseConstants.METHOD_TO_GROUP[i]);

                    if (!backtracking.get(i).equals(newValue)) {

                        // A change at level i reopens every deeper level too, even when the deeper
                        // value matches.
                        for (int j = i; j < CourseConstants.METHOD_TO_GROUP.length; j++) {

                            CourseVO course2 = null;

                            try {
                                course2 = (CourseVO) course.clone();
                                course2.setLevel(j);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }

                            courseList.add(course2);

                            backtracking.set(j, getMethodResult(course, CourseConstants.METHOD_TO_GROUP[j]));

                        }

                    }

                }

                courseList.add(course);

            }

            return courseList;

        }

        /**
         * Return Result of method execute the operation
         * @param course {@link CourseVO}
         * @param methodTemp Name of method to run the object
         * @see CourseConstants
         * @return {@link String}
         */
        private String getMethodResult(CourseVO course, String methodTemp) {
            // A missing getter, or one that returns a non-String, yields "" with a stack trace.
            // getMethod finds only public methods without parameters.
            String newValue = "";

            try {
                Method method = course.getClass().getMethod(methodTemp);
                newValue = (String) method.invoke(course);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return newValue;

        }

        /**
         * Count the number of courses pass to index key
         * @see CourseConstants
         * @return number of courses
         */
        public int getSizeList(String key) {

            checkIfKeyExists(key);

            @SuppressWarnings("unchecked")
            List<CourseVO> courseList = (List<CourseVO>) this.courseList.get(key).get("courseList");
            return courseList.size();

        }

        /**
         * Return date of last update for the given key
         * @param key
         * @see CourseConstants
         * @return {@link Date}
         */
        public Date getLastUpdate(String key) {

            checkIfKeyExists(key);

            Date lastUpdate = (Date) this.courseList.get(key).get("lastUpdate");
            return lastUpdate;

        }

        /**
         * Set date of last update for the given key
         * @param key
         * @see CourseConstants
         */
        public void setLastUpdate(String key) {

            checkIfKeyExists(key);

            this.courseList.get(key).put("lastUpdate", new Date());

        }

        /**
         * Set date of last update for the given key and date
         * @param key
         * @param date
         * @see CourseConstants
         */
        public void setLastUpdate(String key, Date date) {

            checkIfKeyExists(key);

            this.courseList.get(key).put("lastUpdate", date);

        }

        /**
         * Set to force refresh the screen
         * @param key
         * @param value
         */
        public void setIsRefresh(String key, Boolean value) {

            checkIfKeyExists(key);

            this.courseList.get(key).put("isRefresh", value);

        }

        /**
         * return a boolean to check if need to refresh the screen
         * @return {@link Boolean}
         */
        public boolean getIsRefresh(String key) {

            checkIfKeyExists(key);

            // The stored value must not be null. Unboxing a null Boolean throws
            // NullPointerException.
            return (Boolean) this.courseList.get(key).get("isRefresh");

        }

        /**
         * Check if the given key to this model exists
         * @param key
         * @see CourseConstants
         *
         */
        private void checkIfKeyExists(String key) {

            if (!this.courseList.containsKey(key)) {
                HashMap<String, Object> values = new HashMap<>();

                // The epoch date makes a never-loaded key look as old as possible.
                values.put("lastUpdate", new Date(0));
                values.put("courseList", new ArrayList<CourseVO>());
                values.put("isRefresh", false);

                this.courseList.put(key, values);
            }

        }

}
