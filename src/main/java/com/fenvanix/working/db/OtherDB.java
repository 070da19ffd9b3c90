/*
 * Holds fixed lookup tables that map code strings to labels from string resources: work
 * experience, education, work attribute, gender, salary type and daily work time. The static
 * init(Context) must run before getInstance, which otherwise returns null. Each call builds a
 * fresh instance whose labels are read once from the given context. Key-to-label lookups return ""
 * for unknown codes, and the two reverse lookups scan a table to turn a label back into its code.
 */
package com.fenvanix.working.db;

import android.content.Context;
import android.text.TextUtils;

import com.fenvanix.working.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class OtherDB {


    /**
     * Each table maps a code string such as "1" to its label; all are filled in the constructor.
     */
    private Map<String,String> diploma;

    private Map<String,String> salaryType;

    private Map<String,String> workattr;

    private Map<String,String> gender;

    private Map<String,String> expYear;

    private Map<String,String> workTime;

    /**
     * Set only by init(Context); null until that runs.
     */
    private static OtherDB otherDB;

    /**
     * Labels are read from this context once, so a later language change shows only after
     * init(Context) runs again.
     */
    private Context context;

    private OtherDB(Context context){
        this.context = context;
        init();
    }

    /**
     * Replaces any existing instance on every call.
     */
    public static void init(Context context) {
        otherDB = new OtherDB(context);
    }


    public static OtherDB getInstance(){
        return otherDB;
    }
    
    
    private void init(){
        initExp();
        initDiploma();
        initWorkattr();
        initGender();
        initSalaryType();
        initWorkTime();
    }



    /**
     * The getters return the live maps, so a caller's changes affect every later lookup.
     */
    public Map<String, String> getExpYear() {
        return expYear;
    }

    public Map<String, String> getDiploma() {
        return diploma;
    }

    public Map<String, String> getWorkattr() {
        return workattr;
    }

    public Map<String, String> getGender() {
        return gender;
    }

    public Map<String, String> getSalaryType() {
        return salaryType;
    }

    public Map<String, String> getWorkTime() {
        return workTime;
    }


    /**
     * Linear scan in insertion order returning the first matching code, e.g. the label of code "2"
     * gives "2"; "" when no label matches. value must not be null.
     */
    public String getWorkAttrId(String value){
        for(Map.Entry<String,String> entry:workattr.entrySet()){
            if(value.equals(entry.getValue())){
                return entry.getKey();
            }
        }
        return "";
    }

    public String getWorkTimeId(String value){
        for(Map.Entry<String,String> entry: workTime.entrySet()){
            if(value.equals(entry.getValue())){
                return entry.getKey();
            }
        }
        return "";
    }




    /**
     * Returns "" for an unknown code, e.g. "0", since experience codes start at "1".
     */
    public String getExp(String key){
        String result = expYear.get(key);
        if(TextUtils.isEmpty(result)){
            result = "";
        }

        return result;
    }

    public String getSalaryType(String key){
        String result = salaryType.get(key);
        if(TextUtils.isEmpty(result)){
            result = "";
        }
        return result;
    }

    public String getWorkTime(String key) {
        String result = workTime.get(key);
        if(TextUtils.isEmpty(result)){
            result = "";
        }

        return result;
    }

    public String getDiploma(String key){
        String result = diploma.get(key);
        if(TextUtils.isEmpty(result)){
            result = "";
        }

        return result;
    }

    public String getWorkAttr(String key){
        String result = workattr.get(key);
        if(TextUtils.isEmpty(result)){
            result = "";
        }

        return result;
    }

    public String getGender(String key){
        String result = gender.get(key);
        if(TextUtils.isEmpty(result)){
            result = "";
        }

        return result;
    }


    private void initSalaryType(){
        // Gson's LinkedTreeMap keeps insertion order; salary codes start at "0", unlike the tables
        // for experience, education, work attribute and gender.
        salaryType = new LinkedTreeMap<>();
        salaryType.put("0",context.getString(R.string.salary_mode_1));
        salaryType.put("1",context.getString(R.string.salary_mode_2));
        salaryType.put("2",context.getString(R.string.salary_mode_3));

    }

    private void initWorkTime(){
        // Seven codes, "0" to "6"; getWorkTimeId maps a label back to one of them.
        workTime = new LinkedTreeMap<>();
        workTime.put("0", context.getString(R.string.work_time_everyday_0));
        workTime.put("1", context.getString(R.string.work_time_everyday_1));
        workTime.put("2", context.getString(R.string.work_time_everyday_2));
        workTime.put("3", context.getString(R.string.work_time_everyday_3));
        workTime.put("4", context.getString(R.string.work_time_everyday_4));
        workTime.put("5", context.getString(R.string.work_time_everyday_5));
        workTime.put("6", context.getString(R.string.work_time_everyday_6));

    }

    private void initExp(){
        expYear = new LinkedTreeMap<>();
        expYear.put("1", context.getString(R.string.work_exp_1));
        expYear.put("2", context.getString(R.string.work_exp_2));
        expYear.put("3", context.getString(R.string.work_exp_3));
        expYear.put("4", context.getString(R.string.work_exp_4));
        expYear.put("5", context.getString(R.string.work_exp_5));
        expYear.put("6", context.getString(R.string.work_exp_6));
    }

    private void initDiploma(){
        diploma =  new LinkedTreeMap<>();
        diploma.put("1", context.getString(R.string.education_1));
        diploma.put("2", context.getString(R.string.education_2));
        diploma.put("3", context.getString(R.string.education_3));
        diploma.put("4", context.getString(R.string.education_4));
        diploma.put("5", context.getString(R.string.education_5));
        diploma.put("6", context.getString(R.string.education_6));
    }

    private void initWorkattr(){
        // Three codes, "1" to "3"; getWorkAttrId maps a label back to one of them.
        workattr =  new LinkedTreeMap<>();
        workattr.put("1", context.getString(R.string.workattr_1));
        workattr.put("2", context.getString(R.string.workattr_2));
        workattr.put("3", context.getString(R.string.workattr_3));
    }

    private void initGender(){
        // Only "1" and "2" exist; any other code gives "" from getGender.
        gender = new LinkedTreeMap<>();
        gender.put("1", context.getString(R.string.male));
        gender.put("2", context.getString(R.string.female));
    }



}
