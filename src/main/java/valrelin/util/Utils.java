/*
 * Copies a user profile from a server response into the app's stored key-value data. saveUserInfo
 * reads the data object and the UserPropertyInfo object, fills in defaults for an empty address
 * and birthday, and turns the birthday from seconds into a yyyy/MM/dd date through GetTimeUtil.
 * Only after that does it write each value through MyApplication.saveData under fixed keys. All
 * reading and parsing comes before the first write, so any exception on that path is caught,
 * printed, and leaves the stored values untouched, and the caller is not told either way.
 */
package valrelin.util;

import android.content.Context;

import application.MyApplication;

import com.torvenia.lizhi_square.R;

import httpurl.JsonUtils;

import org.json.JSONObject;

public class Utils {
    public static void saveUserInfo(Context mycontext, JSONObject data_json) {
        JSONObject jsonObject;
        try {
            // getJSONObject throws when either key is missing or is not an object, so a response
            // lacking data or UserPropertyInfo saves nothing.
            jsonObject = data_json.getJSONObject("data");
            JSONObject propertyInfo = data_json
                    .getJSONObject("UserPropertyInfo");

            String uid = JsonUtils.validStringIsNull(jsonObject, "uid");
            String u_name = JsonUtils.validStringIsNull(jsonObject, "username");
            String email = JsonUtils.validStringIsNull(jsonObject, "email");
            String truename = JsonUtils.validStringIsNull(jsonObject,
                    "truename");
            String u_phonenumber = JsonUtils.validStringIsNull(jsonObject,
                    "phone");
            String member = JsonUtils.validStringIsNull(jsonObject, "member");
            String address = JsonUtils.validStringIsNull(jsonObject, "address");
            // An empty address is replaced by the localized nocomplete string before saving, so
            // the stored value shows that text instead of a blank.
            if (address.equals("")) {
                address = mycontext.getString(R.string.nocomplete);
            }
            String gender = JsonUtils.validStringIsNull(jsonObject, "gender");
            String person_pic = JsonUtils.validStringIsNull(jsonObject,
                    "head_pic");
            String sourceid = JsonUtils.validStringIsNull(jsonObject,
                    "sourceid");
            String createdate = JsonUtils.validStringIsNull(jsonObject,
                    "createdate");

            String birthday = JsonUtils.validStringIsNull(jsonObject, "birthday");
            if (birthday==null || birthday.equals("")) {
                birthday = "1970/01/01";
            }else{
                // The birthday is expected as whole seconds since the epoch, and a non-numeric
                // value throws NumberFormatException, which skips every save below; for 86400 the
                // result is 1970/01/02 when the default time zone is UTC.
                int create_time = Integer.parseInt(birthday);
                // substring(0, 10) keeps exactly the ten characters of the yyyy/MM/dd form.
                birthday = GetTimeUtil.getTime(create_time).substring(0, 10);
            }

            String signature = JsonUtils.validStringIsNull(jsonObject, "signature");
            String thumbnail = JsonUtils.validStringIsNull(jsonObject, "thumbnail");
            String identity = JsonUtils.validStringIsNull(jsonObject, "identity");

            String PointChangeMessage = JsonUtils.validStringIsNull(propertyInfo,
                    "PointChangeMessage");

            String Point = JsonUtils.validStringIsNull(propertyInfo, "Point");

            String Litchi = JsonUtils.validStringIsNull(propertyInfo, "Litchi");

            String Currency = JsonUtils.validStringIsNull(propertyInfo, "Currency");

            String Url = JsonUtils.validStringIsNull(propertyInfo, "Url");

            String LitchiLevel = JsonUtils.validStringIsNull(propertyInfo,
                    "LitchiLevel");

            // Some stored keys differ from the JSON keys: username is saved as u_name, phone as
            // u_phonenumber and head_pic as person_pic, so readers of the stored data must use
            // these names.
            MyApplication.saveData(mycontext, "uid", uid);
            MyApplication.saveData(mycontext, "u_name", u_name);
            MyApplication.saveData(mycontext, "email", email);
            MyApplication.saveData(mycontext, "truename",
                    truename);
            MyApplication.saveData(mycontext, "u_phonenumber",
                    u_phonenumber);
            MyApplication.saveData(mycontext, "member",
                    member);

            MyApplication.saveData(mycontext, "address",
                    address);
            MyApplication.saveData(mycontext, "gender",
                    gender);
            MyApplication.saveData(mycontext, "person_pic", person_pic);
            MyApplication.saveData(mycontext, "sourceid", sourceid);
            MyApplication.saveData(mycontext, "createdate", createdate);
            MyApplication.saveData(mycontext, "birthday", birthday);
            MyApplication.saveData(mycontext, "signature", signature);
            MyApplication.saveData(mycontext, "thumbnail", thumbnail);
            MyApplication.saveData(mycontext, "identity", identity);

            MyApplication.saveData(mycontext,
                    "PointChangeMessage", PointChangeMessage);
            MyApplication.saveData(mycontext, "Point", Point);
            MyApplication.saveData(mycontext, "Litchi", Litchi);
            MyApplication.saveData(mycontext, "Currency", Currency);
            MyApplication.saveData(mycontext, "Url", Url);
            MyApplication.saveData(mycontext, "LitchiLevel", LitchiLevel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
