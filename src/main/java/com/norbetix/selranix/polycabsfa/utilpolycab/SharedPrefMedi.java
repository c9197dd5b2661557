/*
 * Keeps login details, order-entry drafts and chat data in SharedPreferences, reached through one
 * lazily created shared instance. Each storage method fetches the store from the Context it is
 * given and commits synchronously, so the store fields hold only the last store fetched and carry
 * nothing between calls. Lists and maps are turned into JSON text with Gson or JSONArray.toString
 * on save and parsed back on read. Readers return "", false, 0, null or an empty collection when a
 * key is absent. Order and chat data share the default store with the login keys, so the bulk
 * clears pick keys by regular expression through removeKeys instead of wiping the store. Only the
 * chat-history status lives in its own named file, which is cleared whole.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norbetix.selranix.polycabsfa.models.OrderLinesSpaList;
import com.norbetix.xmw.util.Crypto;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * This class stores/get data into/form SharedPreferences
 */
public class SharedPrefMedi {

    // Class instance of SharedPrefMedi
    public static SharedPrefMedi instance;

    // SharedPreference Attribute
    SharedPreferences sharedPreferences;
    /**
     * Reassigned by the chat methods on each call; it points at the same default store as
     * sharedPreferences, so chat keys can collide with login or order keys of the same name.
     */
    SharedPreferences sharedPreferencesChat;
    /**
     * Set only by clearPreferencesChatHistoryExisting, and unlike the other fields it points at
     * the separate named file "ChatHistoryExistingStatusPreferences".
     */
    SharedPreferences sharedPreferencesChatHistoryExistingStatus;
    /**
     * Reassigned by the create-order methods on each call and points at the default store as well,
     * which is why their keys are cleared by pattern rather than by clearing the file.
     */
    SharedPreferences sharedPreferencesCreateOrder;

    /**
     * Create-order and chat data share the default store with the login data, so they are cleared
     * by key: "orderLines" and the order screens' "<prefix>-Name", "-Desc", "-DescReq", "-Price",
     * "-SPAPrice", "-Unit", "-Pack", "-Item", "-Qty" and "<prefix>ItemGroup"; the chat JSON under
     * the bare thread id, "<id>-New", "<userId>-NewGroup", "<registryId>-Contacts", JSON_GROUP and
     * JSON_GROUP_Modified.
     */
    private static final String CREATE_ORDER_KEYS = "orderLines|.*(-Name|-Desc|-DescReq|-Price|-SPAPrice|-Unit|-Pack|-Item|-Qty|ItemGroup)";
    /**
     * String.matches needs the whole key to match. So "\\d+" takes "1042" but not "u1042", and a
     * key like "CHAT_THREAD_ID" is not matched by either pattern.
     */
    private static final String CHAT_KEYS = "\\d+|.*-(New|NewGroup|Contacts)|JSON_GROUP(_Modified)?";

    /**
     * Removes every key in the store that fully matches the pattern and keeps all others. For
     * example, with keys AUTH_TOKEN, orderLines, c1-Name, c1ItemGroup, 57 and 57-New,
     * CREATE_ORDER_KEYS removes orderLines, c1-Name and c1ItemGroup, while CHAT_KEYS removes 57
     * and 57-New.
     */
    private void removeKeys(SharedPreferences preferences, String keys) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are only queued in the editor while the keys are walked, and they are applied
        // together at the commit after the loop.
        for (String key : preferences.getAll().keySet()) {
            if (key.matches(keys)) {
                editor.remove(key);
            }
        }
        // A single commit writes all matched removals at once; when nothing matched, it commits an
        // editor with no changes.
        editor.commit();
    }

    /**
     * Method to return SharedPrefMedi instance
     *
     * @return Singleton Instance
     */
    public static SharedPrefMedi getInstance() {
        // Creates the instance on first use and hands the same object back afterwards; the object
        // holds no data of its own beyond the store references each method reassigns.
        if (instance == null) {
            synchronized (SharedPrefMedi.class) {
                instance = new SharedPrefMedi();
            }
        }
        return instance;
    }

    /**
     * Method to store Auth Token
     *
     * @param currentActivity Current Activity
     * @param authToken       Authorization Token
     */
    public void saveAuthToken(Context currentActivity, String authToken) {
        // commit writes the value before returning and reports success as a boolean, which is
        // ignored here and in every other setter in this class.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AUTH_TOKEN", authToken);
        editor.commit();
    }

    /**
     * Method to return previously stored Auth Token
     *
     * @param currentActivity Current Activity
     * @return Auth Token
     */
    public String getAuthToken(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        // An empty string means no token has been saved or it was cleared by clearPreferences.
        return sharedPreferences.getString("AUTH_TOKEN", "");
    }

    /**
     * Method to clear REGISTRY_ID, AUTH_TOKEN, PASSWORD and COUNT stored value
     *
     * @param currentActivity Current Activity
     */
    public void clearPreferences(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        // Each key is removed with its own edit and commit, so there are four separate writes.
        // AUTO_LOGIN, bData, PATH and the order and chat keys are left in place.
        sharedPreferences.edit().remove("AUTH_TOKEN").commit();
        sharedPreferences.edit().remove("REGISTRY_ID").commit();
        sharedPreferences.edit().remove("PASSWORD").commit();
        sharedPreferences.edit().remove("COUNT").commit();
    }

    /**
     * Method to store Registry ID
     *
     * @param currentActivity Current Activity
     * @param registryId      Registry ID
     */
    public void saveRegistryId(Context currentActivity, String registryId) {
        // Stored in the default store next to AUTH_TOKEN and also removed by clearPreferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("REGISTRY_ID", registryId);
        editor.commit();
    }

    /**
     * Method to return previously stored Registry ID
     *
     * @param currentActivity Current Activity
     * @return Registry ID
     */
    public String getRegistryId(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString("REGISTRY_ID", "");
    }

    /**
     * Method to store Business Vertical ba data
     *
     * @param currentActivity Current Activity
     * @param bData           Business Vertical data
     */
    public void saveBusinessVericalData(Context currentActivity, String bData) {
        // Kept as a plain string under "bData". clearPreferences leaves it in place, so it
        // outlives a logout through that method.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bData", bData);
        editor.commit();
    }

    /**
     * Method to return previously stored Business Vertical ba data
     *
     * @param currentActivity Current Activity
     * @return Business Vertical data
     */
    public String getBusinessVerticalData(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString("bData", "");
    }

    /**
     * Method to store spaRef Id data
     *
     * @param currentActivity Current Activity
     * @param spaRefData      spaRef Id
     */
    public void saveSpaRefData(Context currentActivity, String spaRefData) {
        // Stored under "spaRefId", which no clear method in this class removes.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("spaRefId", spaRefData);
        editor.commit();
    }

    /**
     * Method to return previously store spaRef Id data
     *
     * @param currentActivity Current Activity
     * @return spaRef Id
     */
    public String getSpaRefData(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString("spaRefId", "");
    }

    /**
     * Method to store priCategory ba data
     *
     * @param currentActivity Current Activity
     * @param priCategoryData priCategory data
     */
    public void savePriCategoryData(Context currentActivity, String priCategoryData) {
        // Stored under "priCategoryData", which no clear method in this class removes.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("priCategoryData", priCategoryData);
        editor.commit();
    }

    /**
     * Method to return previously stored priCategory ba data
     *
     * @param currentActivity Current Activity
     * @return priCategory data
     */
    public String getPriCategoryData(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString("priCategoryData", "");
    }

    /**
     * Method to store Password, encrypted with the app's key as the login screen keeps its own
     *
     * @param currentActivity Current Activity
     * @param password        Password
     */
    public void savePassword(Context currentActivity, String password) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            // The key comes from Crypto.checkSecretKeyExists at each call, and getPassword must
            // get the same key back for decryption to succeed.
            editor.putString("PASSWORD", Crypto.encrypt(password, Crypto.checkSecretKeyExists()));
        } catch (Exception e) {
            Log.v("SharedPrefMedi", "Got Exception, password is not kept");
            // On any failure the PASSWORD key is removed in the same edit, so an older value is
            // not left behind and getPassword then gets the empty default.
            editor.remove("PASSWORD");
        }
        editor.commit();
    }

    /**
     * Method to return previously stored Password. A value stored in plain text by an earlier
     * version is returned as it is.
     *
     * @param currentActivity Current Activity
     * @return Password
     */
    public String getPassword(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        String password = sharedPreferences.getString("PASSWORD", "");
        try {
            // Any exception from Crypto, whether the key lookup or the decryption throws, falls
            // through to the catch below.
            return Crypto.decrypt(password, Crypto.checkSecretKeyExists());
        } catch (Exception e) {
            // The stored text is returned unchanged when decryption throws, including the empty
            // default when no password is saved.
            return password;
        }
    }

    /**
     * Method to store Auto Login Flag
     *
     * @param currentActivity Current Activity
     * @param isAutoLogin     Auto Login Flag
     */
    public void saveAutoLoginFlag(Context currentActivity, boolean isAutoLogin) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AUTO_LOGIN", isAutoLogin);
        editor.commit();
    }

    /**
     * Method to return previously stored Auto Login Flag
     *
     * @param currentActivity Current Activity
     * @return Auto Login Flag
     */
    public boolean getAutoLoginFlag(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getBoolean("AUTO_LOGIN", false);
    }

    /**
     * Writes the generic "value" flag. putBooleanDraftCase uses the same key, so the two setters
     * overwrite each other, and either getter reads whichever flag was written last.
     */
    public void putBoolean(Context currentActivity, boolean flag) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("value", flag);
        editor.commit();
    }

    /**
     * Returns false when "value" is absent, for example after clearBoolean or
     * clearBooleanDraftCase, which remove the same key.
     */
    public boolean getBoolean(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getBoolean("value", false);
    }

    /**
     * Removes the "value" key that the draft-case methods also use, so it clears the draft-case
     * flag too.
     */
    public void clearBoolean(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        sharedPreferences.edit().remove("value").commit();
    }

    /**
     * Same key and behaviour as putBoolean; only the method name differs.
     */
    public void putBooleanDraftCase(Context currentActivity, boolean flag) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("value", flag);
        editor.commit();
    }

    public boolean getBooleanDraftCase(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getBoolean("value", false);
    }

    public void clearBooleanDraftCase(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        sharedPreferences.edit().remove("value").commit();
    }

    /**
     * Draft status is a free string under "status"; getDraftStatus returns "" once
     * clearDraftStatus has removed it.
     */
    public void saveDraftStatus(Context currentActivity, String status) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("status", status);
        editor.commit();
    }

    public String getDraftStatus(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString("status", "");
    }

    public void clearDraftStatus(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        sharedPreferences.edit().remove("status").commit();
    }

    /**
     * Serialises the list as a JSON array of strings under the caller's key. A null list fails at
     * the size log before anything is written, and the bulk clears only reach the key if it ends
     * in "-Name".
     */
    public void saveArrayListNameItem(Context con, ArrayList<String> list, String key_name) {
        Log.e("SharedPrefMedi", "save name list name size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListNameItem-key_name = " + key_name);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_name, json);
        editor.commit();
    }

    /**
     * Stores the order lines as one Gson JSON array of OrderLinesSpaList objects. The caller's key
     * must be exactly "orderLines" for the bulk clears to remove it.
     */
    public void saveOrderLines(Context con, ArrayList<OrderLinesSpaList> list, String key_name) {
        Log.e("SharedPrefMedi", "saveArrayListNameItem-key_name = " + key_name);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_name, json);
        editor.commit();
        Log.d("lines", "" + json);
    }

    /**
     * Reads the JSON written by saveOrderLines and rebuilds the list with a TypeToken so Gson
     * knows the element type.
     */
    public ArrayList<OrderLinesSpaList> getOrderLines(Context con, String key_name) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListNameItem-key_name = " + key_name);
        Gson gson = new Gson();
        ArrayList<OrderLinesSpaList> orderLinesSpaLists = new ArrayList<>();
        String json = sharedPreferencesCreateOrder.getString(key_name, null);

        Type type = new TypeToken<ArrayList<OrderLinesSpaList>>() {
        }.getType();
        // Gson returns null for a null string, so a missing key gives the caller null rather than
        // the empty list made above.
        orderLinesSpaLists = gson.fromJson(json, type);
        return orderLinesSpaLists;
    }

    /**
     * Removes all create-order keys matched by CREATE_ORDER_KEYS, not only the order lines. This
     * is the same effect as clearPreferencesCeateOrderAllData.
     */
    public void clearOrderLines(Context currentActivity) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        removeKeys(sharedPreferencesCreateOrder, CREATE_ORDER_KEYS);
    }

    /**
     * Reads back a list written by saveArrayListNameItem. Gson parses it into a String array,
     * which is then copied element by element into a new ArrayList.
     */
    public ArrayList<String> getArrayListNameItem(Context con, String key_name) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListNameItem-key_name = " + key_name);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_name, null);
        ArrayList<String> list = null;
        if (json != null) {
            // A stored "[]" gives an empty list. Only a missing key leaves the result null, so
            // callers have to check for null.
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get name list gson = " + list.size());
        }
        return list;
    }


    /**
     * Same JSON format as the name list; the bulk clears reach the key only if it ends in "-Desc".
     */
    public void saveArrayListDescItem(Context con, ArrayList<String> list, String key_desc) {
        Log.e("SharPref", "save desc list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListDescItem-key_desc = " + key_desc);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_desc, json);
        editor.commit();
    }

    /**
     * Returns null when the key is absent and an empty list for a stored "[]".
     */
    public ArrayList<String> getArrayListDescItem(Context con, String key_desc) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListDescItem-key_desc = " + key_desc);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_desc, null);
        ArrayList<String> list = null;
        if (json != null) {
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get desc list gson = " + list.size());
        }
        return list;
    }

    /**
     * Same format again; for the bulk clears the key must end in "-DescReq", which is matched
     * separately because ".*-Desc" needs "-Desc" at the very end.
     */
    public void saveArrayListDescRequestSendItem(Context con, ArrayList<String> list, String key_desc) {
        Log.e("SharPref", "save desc list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListDescRequestSendItem-key_desc = " + key_desc);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_desc, json);
        editor.commit();
    }

    /**
     * Reads the list written by saveArrayListDescRequestSendItem; it returns null for a missing
     * key.
     */
    public ArrayList<String> getArrayListDescRequestSendItem(Context con, String key_desc) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "saveArrayListDescRequestSendItem-key_desc = " + key_desc);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_desc, null);
        ArrayList<String> list = null;
        if (json != null) {
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get desc list gson = " + list.size());
        }
        return list;
    }

    /**
     * Prices are kept as strings in a JSON array; the bulk clears reach the key only if it ends in
     * "-Price".
     */
    public void saveArrayListPriceItem(Context con, ArrayList<String> list, String key_price) {
        Log.e("SharedPrefMedi", "save price list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListPriceItem-key_price = " + key_price);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_price, json);
        editor.commit();
    }

    /**
     * Returns the prices as strings, in saved order, or null when the key is absent.
     */
    public ArrayList<String> getArrayListPriceItem(Context con, String key_price) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListPriceItem-key_price = " + key_price);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_price, null);
        ArrayList<String> list = null;
        if (json != null) {
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get price list gson = " + list.size());
        }
        return list;
    }

    /**
     * Serialises the map as a JSON object of string pairs. The clear pattern lists "-SPAPrice"
     * separately because ".*-Price" does not match a key ending in "APrice".
     */
    public void saveArrayListSPAPriceItem(Context con, HashMap<String, String> list, String key_price) {
        Log.e("SharedPrefMedi", "save SPA price list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArraySPAPriceItem-key_price = " + key_price);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_price, json);
        editor.commit();
    }

    /**
     * Rebuilds the map with a TypeToken for HashMap<String, String>. For example, a stored
     * {"A1":"120.5"} gives a map of size 1, and the entry order is not kept.
     */
    public HashMap<String, String> getArrayListSPAPriceItem(Context con, String key_price) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArraySPAPriceItem-key_price = " + key_price);
        Gson gson = new Gson();
        HashMap<String, String> lh = new HashMap<String, String>();
        String json = sharedPreferencesCreateOrder.getString(key_price, null);

        // With the key absent, the empty map created above is returned instead of null.
        if (json != null) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            lh = gson.fromJson(json, type);
            Log.e("SharPref", "get SPA price list gson = " + lh.size());
        }
        if (lh != null)
            return lh;
        else
            return new HashMap<>();
    }


    /**
     * Same JSON object format as the SPA price map, under a key the bulk clears reach only if it
     * ends in "-Qty".
     */
    public void saveQtyItem(Context con, HashMap<String, String> list, String key_price) {
        Log.e("SharedPrefMedi", "save SPA price list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArraySPAPriceItem-key_price = " + key_price);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_price, json);
        editor.commit();
    }

    /**
     * Returns an empty map rather than null when no quantities are stored under the key.
     */
    public HashMap<String, String> getQtyItem(Context con, String key_price) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArraySPAPriceItem-key_price = " + key_price);
        Gson gson = new Gson();
        HashMap<String, String> lh = new HashMap<String, String>();
        String json = sharedPreferencesCreateOrder.getString(key_price, null);

        if (json != null) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            lh = gson.fromJson(json, type);
            Log.e("SharPref", "get SPA price list gson = " + lh.size());
        }
        if (lh != null)
            return lh;
        else
            return new HashMap<>();
    }


    /**
     * Units are stored as a JSON string array; the bulk clears reach the key only if it ends in
     * "-Unit".
     */
    public void saveArrayListUnitItem(Context con, ArrayList<String> list, String key_unit) {
        Log.e("SharedPrefMedi", "save unit list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListUnitItem-key_price = " + key_unit);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_unit, json);
        editor.commit();
    }

    /**
     * Returns null when the key is absent, so callers tell "never saved" apart from an empty list.
     */
    public ArrayList<String> getArrayListUnitItem(Context con, String key_unit) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListUnitItem-key_price = " + key_unit);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_unit, null);
        ArrayList<String> list = null;
        if (json != null) {
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get unit list gson = " + list.size());
        }
        return list;
    }

    /**
     * Pack values use the same array format; the bulk clears reach the key only if it ends in
     * "-Pack".
     */
    public void saveArrayListPackItem(Context con, ArrayList<String> list, String key_unit) {
        Log.e("SharedPrefMedi", "save Pack list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListPackItem-key_price = " + key_unit);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_unit, json);
        editor.commit();
    }

    /**
     * Returns null when the key is absent and a list copy of the stored array otherwise.
     */
    public ArrayList<String> getArrayListPackItem(Context con, String key_unit) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListPackItem-key_price = " + key_unit);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_unit, null);
        ArrayList<String> list = null;
        if (json != null) {
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get pack list gson = " + list.size());
        }
        return list;
    }

    /**
     * Item groups use the same array format. Unlike the other suffixes, "ItemGroup" is matched
     * without a leading dash, so a key such as "c1ItemGroup" is cleared.
     */
    public void saveArrayListItemGroup(Context con, ArrayList<String> list, String key_unit) {
        Log.e("SharedPrefMedi", "save Pack list size = " + list.size());
        Log.e("SharedPrefMedi", "saveArrayListPackItem-key_price = " + key_unit);
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_unit, json);
        editor.commit();
    }

    /**
     * Returns null when no item groups are stored under the key.
     */
    public ArrayList<String> getArrayListItemGroup(Context con, String key_unit) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        Log.e("SharedPrefMedi", "getArrayListPackItem-key_price = " + key_unit);
        Gson gson = new Gson();
        String json = sharedPreferencesCreateOrder.getString(key_unit, null);
        ArrayList<String> list = null;
        if (json != null) {
            String[] temp = gson.fromJson(json, String[].class);
            list = new ArrayList<String>();
            for (int i = 0; i < temp.length; i++) {
                list.add(temp[i]);
            }
            Log.e("SharPref", "get pack list gson = " + list.size());
        }
        return list;
    }

    /**
     * Stores the array's own JSON text. The key is reached by the bulk clears only if it happens
     * to end in one of the create-order suffixes.
     */
    public void saveJSONArrayOfSelectedItems(Context con, JSONArray list, String key_name) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor editor = sharedPreferencesCreateOrder.edit();
        editor.putString(key_name, list.toString());
        editor.commit();
    }

    /**
     * Never returns null: a missing key, an empty string or text that does not parse all give an
     * empty JSONArray.
     */
    public JSONArray getJSONArrayOfSelectedItems(Context con, String key_name) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(con);
        String json = sharedPreferencesCreateOrder.getString(key_name, null);
        JSONArray jsonArray = new JSONArray();
        if (json != null && json.length() > 0) {
            try {
                // Text that is not a JSON array throws here; the stack trace is printed and the
                // empty array made above is returned.
                jsonArray = new JSONArray(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    public void saveBitmapPath(Context currentActivity, String path) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A single path is kept under "PATH" and replaced on each save; getBitmapPath returns ""
        // until one is saved.
        editor.putString("PATH", path);
        editor.commit();
    }

    public String getBitmapPath(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString("PATH", "");
    }

    public void saveNotificationCount(Context currentActivity, int pushCount) {
        Log.e("SharPrefMedi", "saveNotificationCount..................................." + pushCount);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // "COUNT" is an int key that clearPreferences also removes, after which
        // getNotificationCount returns 0.
        editor.putInt("COUNT", pushCount);
        editor.commit();
    }

    public int getNotificationCount(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getInt("COUNT", 0);
    }

    /**
     * Removes exactly the given key, whether or not it matches CREATE_ORDER_KEYS, so it can remove
     * keys the bulk clears skip.
     */
    public void clearPreferencesCeateOrderParticularKey(Context currentActivity, String key) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        sharedPreferencesCreateOrder.edit().remove(key).commit();
    }

    /**
     * Keeps login keys such as AUTH_TOKEN and removes only keys that fully match
     * CREATE_ORDER_KEYS.
     */
    public void clearPreferencesCeateOrderAllData(Context currentActivity) {
        sharedPreferencesCreateOrder = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        removeKeys(sharedPreferencesCreateOrder, CREATE_ORDER_KEYS);
    }

    /**
     * Stored as an int under "CHAT_THREAD_ID", which CHAT_KEYS does not match, so clearing chat
     * data keeps it; the getter returns 0 when unset.
     */
    public void saveChatThreadIdOnPushReceived(Context currentActivity, int threadId) {
        Log.e("SharPrefMedi", "saveChatThraedIdonPushReceived..................................." + threadId);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("CHAT_THREAD_ID", threadId);
        editor.commit();
    }

    public int getChatThreadIdOnPushReceived(Context currentActivity) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getInt("CHAT_THREAD_ID", 0);
    }

    /**
     * The chat JSON is stored under the bare userId. The chat clear removes it only when that id
     * is all digits, so "1042" is cleared but "u1042" is kept.
     */
    public void saveChatJSON(Context currentActivity, String stringChatArray, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferencesChat.edit();
        editor.putString(userId, stringChatArray);
        editor.commit();
    }

    public String getChatJSON(Context currentActivity, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferencesChat.getString(userId, "");
    }

    /**
     * Uses the same bare-key space in the default store as saveChatJSON and saveEmpList, so a call
     * with the same userId replaces whatever string either of them stored.
     */
    public void saveChatThread(Context currentActivity, String threadId, String userId) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(userId, threadId);
        editor.commit();
    }

    public String getChatThread(Context currentActivity, String userId) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferences.getString(userId, "");
    }

    /**
     * Stored under the caller's key in the default store. Among keys that are not all digits, the
     * chat clear removes only those ending in "-Contacts".
     */
    public void saveEmpList(Context currentActivity, String empList, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferencesChat.edit();
        editor.putString(userId, empList);
        editor.commit();
    }

    public String getEmpList(Context currentActivity, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferencesChat.getString(userId, "");
    }

    /**
     * The flag key is the id plus "-New". For example, userId "17" gives "17-New", which the chat
     * clear removes.
     */
    public void saveNewMessageFlag(Context currentActivity, boolean isNewMsg, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferencesChat.edit();
        editor.putBoolean(userId+"-New", isNewMsg);
        editor.commit();
    }

    /**
     * Returns false when no flag has been stored for this id.
     */
    public boolean getNewMessageFlag(Context currentActivity, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferencesChat.getBoolean(userId+"-New", false);
    }

    /**
     * The "-NewGroup" suffix keeps the group flag apart from the "-New" flag of the same id, and
     * both suffixes are in CHAT_KEYS.
     */
    public void saveNewMessageFlagOnGroup(Context currentActivity, boolean isNewMsg, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferencesChat.edit();
        editor.putBoolean(userId+"-NewGroup", isNewMsg);
        editor.commit();
    }

    public boolean getNewMessageFlagOnGroup(Context currentActivity, String userId) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferencesChat.getBoolean(userId+"-NewGroup", false);
    }

    /**
     * Removes only keys that fully match CHAT_KEYS; CHAT_THREAD_ID, login keys and create-order
     * keys stay.
     */
    public void clearPreferencesChatData(Context currentActivity) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        removeKeys(sharedPreferencesChat, CHAT_KEYS);
    }

    public void clearPreferencesChatHistoryExisting(Context currentActivity) {
        sharedPreferencesChatHistoryExistingStatus = currentActivity.getSharedPreferences("ChatHistoryExistingStatusPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesChatHistoryExistingStatus.edit();
        // clear drops every key in the named file, so this reset never touches the default store.
        editor.clear();
        editor.commit();
    }

    /**
     * Fixed key "JSON_GROUP", which the chat clear removes; getJsonGroup returns "" after that.
     */
    public void saveJsonGroup(Context currentActivity, String jsonGroup) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferencesChat.edit();
        editor.putString("JSON_GROUP", jsonGroup);
        editor.commit();
    }

    public String getJsonGroup(Context currentActivity) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferencesChat.getString("JSON_GROUP", "");
    }

    /**
     * Kept under its own fixed key next to JSON_GROUP, so the original and modified group JSON are
     * saved and cleared independently.
     */
    public void saveJsonGroupModified(Context currentActivity, String jsonGroup) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        SharedPreferences.Editor editor = sharedPreferencesChat.edit();
        editor.putString("JSON_GROUP_Modified", jsonGroup);
        editor.commit();
    }

    public String getJsonGroupModified(Context currentActivity) {
        sharedPreferencesChat = PreferenceManager.getDefaultSharedPreferences(currentActivity);
        return sharedPreferencesChat.getString("JSON_GROUP_Modified", "");
    }




}
