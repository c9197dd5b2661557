/*
 * Converts between plain Java values (String, Integer, Float, Boolean, HashMap, ArrayList and
 * JSONStructure beans) and tagged JSON envelopes, each holding a type code under OBJECT_ID and the
 * payload under OBJECT_DATA. convertDSToJSONObject picks an encoder by runtime type, and
 * convertFromJsonObject switches on the code to pick a decoder. The list and map codecs call back
 * into these two for nested envelopes, so nesting of any depth round-trips. Beans are decoded
 * through the static jsonStructures registry, which registerJsonStructures must fill before any
 * bean envelope is read.
 */
package com.norbetix.xmw.jsonNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for converting data of + JSONObject to HashMap and
 * ArrayList or vice versa
 */
public class JSONDataExchange {

    /**
     * Shared by every caller, it maps a structure id to an instance whose toBean builds the
     * decoded bean; a lookup miss leaves the envelope undecoded.
     */
    public static HashMap<Integer, JSONStructure> jsonStructures = new HashMap<>();

    /**
     * Because this is a HashMap put, registering an id a second time replaces the earlier
     * instance, so the last registration for an id wins.
     */
    public static void registerJsonStructures(final int aKey, final JSONStructure aJSONStructure) {
        jsonStructures.put(new Integer(aKey), aJSONStructure);
    }

    /**
     * This function convert a JSONObject to a Bean, ArrayList or HashMap.
     */
    public static Object convertFromJsonObject(JSONObject jsonObject) {
        // Starting from the input means any failed or unrecognised envelope falls through and
        // returns the JSONObject itself rather than null.
        Object returunObject = jsonObject;
        try {
            // org.json's get throws JSONException when the key is absent, so an object without
            // OBJECT_ID skips the switch and the catch returns it unchanged.
            if (jsonObject.get(NetworkConstant.OBJECT_ID) != null) {
                int objectId = jsonObject.getInt(NetworkConstant.OBJECT_ID);
                switch (objectId) {
                    case NetworkConstant.OBJECT_ID_STRING:
                        // Example: {"OBJECT_ID":1,"OBJECT_DATA":"abc"} yields the String "abc".
                        returunObject = jsonObject.getString(NetworkConstant.OBJECT_DATA);
                        break;
                    case NetworkConstant.OBJECT_ID_BOOLEAN:
                        return Boolean.parseBoolean(jsonObject.getString(NetworkConstant.OBJECT_DATA));
                    case NetworkConstant.OBJECT_ID_INTEGER:
                        return Integer.parseInt(jsonObject.getString(NetworkConstant.OBJECT_DATA));
                    case NetworkConstant.OBJECT_ID_FLOAT:
                        return Float.parseFloat(jsonObject.getString(NetworkConstant.OBJECT_DATA));
                    case NetworkConstant.OBJECT_ID_ARRAY_LIST:
                        returunObject = convertJSONArrayToArrayList(jsonObject);
                        break;
                    case NetworkConstant.OBJECT_ID_HASH_MAP:
                        returunObject = convertJsonObjectToHashMap(jsonObject);
                        break;
                    case NetworkConstant.OBJECT_ID_JSONSTRUCTURE:
                        String jsonStructureId = jsonObject.getString(NetworkConstant.JSON_STRUCTURE_ID);
                        // The structure id is read as text and parsed; non-numeric text raises
                        // NumberFormatException, which is caught below, so the input object is
                        // returned.
                        JSONStructure jsonStructure = jsonStructures.get(new Integer(jsonStructureId));
                        // An id that was never registered breaks out and returns the envelope
                        // itself, so callers that cast the result must register first.
                        if (jsonStructure == null) {
                            break;
                        }
                        // Delegates to the registered instance; OBJECT_DATA must hold a
                        // JSONObject, namely the bean's own toJSON output.
                        return jsonStructure.toBean(jsonObject.getJSONObject(NetworkConstant.OBJECT_DATA));
                    default:
                        break;
                }
            }
        } catch (NumberFormatException e) {
        } catch (JSONException e) {
        }
        return returunObject;
    }

    /**
     * This function convert JSONObject data to ArrayList.
     */
    public static ArrayList<?> convertJSONArrayToArrayList(JSONObject jsonObject) {
        try {
            // OBJECT_DATA must be a JSON array; a missing key or any other type throws, and the
            // method then returns null instead of a list.
            JSONArray jsonArray = jsonObject.getJSONArray(NetworkConstant.OBJECT_DATA);
            ArrayList dsArrayList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                // Nested envelopes are decoded recursively, JSON null becomes Java null, and
                // scalars such as strings or numbers are kept as org.json produced them.
                if (obj instanceof JSONObject) {
                    dsArrayList.add(convertFromJsonObject((JSONObject) obj));
                } else if (obj == JSONObject.NULL) {
                    dsArrayList.add(null);
                } else {
                    dsArrayList.add(obj);
                }
            }
            return dsArrayList;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * This method converts JSONObject data to HashMap
     */
    public static HashMap<Object, Object> convertJsonObjectToHashMap(JSONObject jsonObject) throws JSONException {
        // Unlike the list codec, this method throws; when it is called from convertFromJsonObject,
        // the exception is caught there and the original envelope is returned.
        JSONObject jsonObj = jsonObject.getJSONObject(NetworkConstant.OBJECT_DATA);
        Iterator<String> colNameIterator = jsonObj.keys();
        HashMap<Object, Object> dsHashMap = new HashMap<Object, Object>();
        while (colNameIterator.hasNext()) {
            Object key = colNameIterator.next();
            // Only JSONObject values are decoded as nested envelopes; scalars and arrays are
            // stored as raw org.json values. This matches convertHashMapToJSONObject, which writes
            // scalars unwrapped.
            if (jsonObj.get(key.toString()) instanceof JSONObject) {
                dsHashMap.put(key, convertFromJsonObject((JSONObject) jsonObj.get(key.toString())));
            } else {
                dsHashMap.put(key, jsonObj.get(key.toString()));
            }
        }
        return dsHashMap;
    }

    /**
     * This function convert an Object to a JSONObject.
     */
    public static JSONObject convertDSToJSONObject(final Object objectToConvertInJSONObject) {
        // JSONStructure is tested first, so a bean goes through its own toJSON even if it also
        // extends HashMap or ArrayList. Other inputs, including null, Long, Double and JSONObject,
        // match no branch and produce null.
        try {
            if (objectToConvertInJSONObject instanceof JSONStructure) {
                return makeBeanToJSONObect((JSONStructure) objectToConvertInJSONObject);
            } else if (objectToConvertInJSONObject instanceof HashMap) {
                return convertHashMapToJSONObject((HashMap<String, ?>) objectToConvertInJSONObject);
            } else if (objectToConvertInJSONObject instanceof String) {
                return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_STRING);
            } else if (objectToConvertInJSONObject instanceof Integer) {
                return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_INTEGER);
            } else if (objectToConvertInJSONObject instanceof Float) {
                return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_FLOAT);
            } else if (objectToConvertInJSONObject instanceof Boolean) {
                return convertPrimitiveObjectToJSONObject(objectToConvertInJSONObject, NetworkConstant.OBJECT_ID_BOOLEAN);
            } else if (objectToConvertInJSONObject instanceof ArrayList) {
                return convertListToJSONObject((ArrayList<?>) objectToConvertInJSONObject);
            } else if (objectToConvertInJSONObject instanceof Float) {
            }
        } catch (JSONException e) {
            // A JSONException from a nested encoder is printed, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This function convert a HashMap to a JSONObject.
     */
    public static JSONObject convertHashMapToJSONObject(HashMap<String, ?> dsHashMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Example: a map {"a":"x","b":someArrayList} becomes
        // {"OBJECT_ID":3,"OBJECT_DATA":{"a":"x","b":{"OBJECT_ID":4,"OBJECT_DATA":[...]}}}.
        jsonObject.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_HASH_MAP);
        Set<String> keyColl = dsHashMap.keySet();
        JSONObject jsonObj = new JSONObject();
        for (String key : keyColl) {
            Object obj = dsHashMap.get(key);
            // Only containers and beans are wrapped in envelopes. String, Integer and other
            // scalars go in raw, so on decode they come back as raw JSON values rather than
            // through the primitive type codes.
            if ((obj instanceof JSONStructure) || (obj instanceof HashMap) || obj instanceof ArrayList) {
                jsonObj.put(key, convertDSToJSONObject(dsHashMap.get(key)));
            } else {
                jsonObj.put(key, dsHashMap.get(key));
            }
        }
        jsonObject.put(NetworkConstant.OBJECT_DATA, jsonObj);
        return jsonObject;
    }

    /**
     * Builds a two-field envelope holding the caller's chosen type code and the value unchanged;
     * convertFromJsonObject later reads OBJECT_DATA with getString and parses it according to that
     * code.
     */
    public static JSONObject convertPrimitiveObjectToJSONObject(final Object requiredStrValue, final int convertValueToObjectId) throws JSONException {
        JSONObject jsonParamObject = new JSONObject();
        jsonParamObject.put(NetworkConstant.OBJECT_ID, convertValueToObjectId);
        jsonParamObject.put(NetworkConstant.OBJECT_DATA, requiredStrValue);
        return jsonParamObject;
    }

    /**
     * This function convert a ArrayList to a JSONObject.
     */
    public static JSONObject convertListToJSONObject(ArrayList<?> requiredListObject) {
        try {
            JSONObject jsonParamObject = new JSONObject();
            jsonParamObject.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_ARRAY_LIST);
            JSONArray jsonArrayRequestData = new JSONArray();
            for (int dsIntCount = 0; dsIntCount < requiredListObject.size(); dsIntCount++) {
                Object obj = requiredListObject.get(dsIntCount);
                // Beans and containers become nested envelopes; every remaining branch appends the
                // element unchanged.
                if ((obj instanceof JSONStructure) || (obj instanceof HashMap) || (obj instanceof ArrayList)) {
                    jsonArrayRequestData.put(convertDSToJSONObject(obj));
                } else if (obj instanceof JSONObject) {
                    jsonArrayRequestData.put(obj);
                } else if ((obj instanceof String) || (obj instanceof Integer)) {
                    jsonArrayRequestData.put(obj);
                } else {
                    jsonArrayRequestData.put(obj);
                }
            }
            jsonParamObject.put(NetworkConstant.OBJECT_DATA, jsonArrayRequestData);
            return jsonParamObject;
        } catch (JSONException e) {
        }
        // Reached only when a put throws JSONException.
        return null;
    }

    /**
     * This function is used to get the corresponding value object from JSONObject. It takes JSONObject,
     * key as a parameter, extracts the value form the JSONObject corresponding key and objectId
     * and returns the object.
     */
    public static Object toBeanObject(JSONObject jsonObject, String key, boolean getDirectObject) {
        try {
            // A missing key makes get throw, and the exception is caught below, so absent fields
            // come back as null.
            if (jsonObject.get(key) != null) {
                // True returns the raw stored value. False requires a JSONObject envelope at the
                // key and decodes it, returning null if the value is not a JSONObject.
                if (getDirectObject) {
                    return jsonObject.get(key);
                } else {
                    return convertFromJsonObject(jsonObject.getJSONObject(key));
                }
            }
        } catch (JSONException e) {
        }
        return null;

    }

    /**
     * This function returns the JSONObject from the Bean.
     */
    public static JSONObject makeBeanToJSONObect(JSONStructure jsonStructure) throws JSONException {
        if (jsonStructure != null) {
            JSONObject jsonParamObject = new JSONObject();
            // The type code 7 goes in OBJECT_ID and the bean's own id goes in JSON_STRUCTURE_ID.
            // That id must equal the key the bean class was registered under, or
            // convertFromJsonObject cannot decode it.
            jsonParamObject.put(NetworkConstant.OBJECT_ID, NetworkConstant.OBJECT_ID_JSONSTRUCTURE);
            jsonParamObject.put(NetworkConstant.JSON_STRUCTURE_ID, jsonStructure.getJsonStructureId());
            jsonParamObject.put(NetworkConstant.OBJECT_DATA, jsonStructure.toJSON());
            return jsonParamObject;
        }
        return null;
    }
}
