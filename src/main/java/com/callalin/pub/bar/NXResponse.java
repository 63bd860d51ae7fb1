package com.callalin.pub.bar;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  PUB Framework API 응답 데이터 클래스
 *  본 클래스는 결과 코드, 오류, 응답 데이터를 지닙니다.
 **/
@SuppressWarnings("unused")
class NXResponse
{
    private String _id;
    private String _apiVersion;
    private JSONObject _data;

    private Error _error;

    private int _status;


    String getId()
    {
        return _id;
    }

    String getApiVersion()
    {
        return _apiVersion;
    }

    JSONObject getData()
    {
        return _data;
    }

    Error getError()
    {
        return _error;
    }

    int getStatus()
    {
        return _status;
    }

    /**
     * 응답받은 JSON 데이터를 인스턴스에 저장
     *
     * @param context : Context
     * @param data : 서버로 부터 전달반은 응답 데이터
     */
    NXResponse(Context context, JSONObject data)
    {
        // With null input every field stays at its default: status 0, and error, id and data null.
        if(data == null)
        {
            return;
        }

        // Status is read before the error check, so it is set even on error responses.
        if(data.has(NXResponseKeyStatus))
        {
            _status = getInt(data, NXResponseKeyStatus);
        }

        // When an error key is present, id, api version and data are never filled, so callers must
        // check getError first.
        if(data.has(NXResponseKeyError))
        {
            _error = new Error(getJSONObject(data, NXResponseKeyError));
            return;
        }

        _id = getString(data, NXResponseKeyTransactionId);
        _apiVersion = getString(data, NXResponseKeyApiVersion);
        // The whole response object is kept, including the id and status keys.
        _data = data;
    }

    /**
     * 전달받은 JSON 데이터 중 key 에 해당하는 String 형식의 값을 반환
     *
     * @param data : 서버로 부터 전달반은 응답 데이터
     * @param key : JSON Key
     * @return JSON 데이터 중 key 에 해당하는 String 형식의 값을 반환
     */
    private static String getString(JSONObject data, String key)
    {
        // A missing key gives an empty string, not null.
        return getString(data, key, "");
    }

    /**
     * 전달받은 JSON 데이터 중 key 에 해당하는 String 형식의 값을 반환
     *
     * @param data : 서버로 부터 전달반은 응답 데이터
     * @param key          : JSON Key
     * @param defaultValue : JSON Key 에 대응하는 값을 찾지 못하였을 때 사용할 기본 값
     * @return JSON 데이터 중 key 에 해당하는 String 형식의 값을 반환
     */
    private static String getString(JSONObject data, String key, String defaultValue)
    {
        // optString also converts non-string values such as numbers to their text form.
        return data.optString(key, defaultValue);
    }

    /**
     * 전달받은 JSON 데이터 중 key 에 해당하는 int 형식의 값을 반환
     *
     * @param data : 서버로 부터 전달반은 응답 데이터
     * @param key : JSON Key
     * @return JSON 데이터 중 key 에 해당하는 int 형식의 값을 반환
     */
    private static int getInt(JSONObject data, String key)
    {
        return getInt(data, key,0);
    }

    /**
     * 전달받은 JSON 데이터 중 key 에 해당하는 int 형식의 값을 반환
     *
     * @param data : 서버로 부터 전달반은 응답 데이터
     * @param key          : JSON Key
     * @param defaultValue : JSON Key 에 대응하는 값을 찾지 못하였을 때 사용할 기본 값
     * @return JSON 데이터 중 key 에 해당하는 int 형식의 값을 반환
     */
    private static int getInt(JSONObject data,String key,int defaultValue)
    {
        // A missing key or a value that is not an int both fall back to defaultValue, so 0 can
        // mean "absent".
        int result = defaultValue;

        if(data.has(key))
        {
            try
            {
                result = data.getInt(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 전달받은 JSON 데이터 중 key 에 해당하는 JSONObject 형식의 값을 반환
     *
     * @param data : 서버로 부터 전달반은 응답 데이터
     * @param key : JSON Key
     * @return JSON 데이터 중 key 에 해당하는 JSONObject 형식의 값을 반환
     */
    private static JSONObject getJSONObject(JSONObject data,String key)
    {
        // Returns null when the key is missing or the value is not an object; Error treats null as
        // "all defaults".
        JSONObject result = null;

        if(data.has(key))
        {
            try
            {
                result = data.getJSONObject(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 전달받은 JSON 데이터 중 key 에 해당하는 boolean 형식의 값을 반환
     *
     * @param data : 서버로 부터 전달반은 응답 데이터
     * @param key : JSON Key
     * @return JSON 데이터 중 key 에 해당하는 boolean 형식의 값을 반환
     */
    private static boolean getBoolean(JSONObject data,String key,boolean defaultValue)
    {
        boolean result = defaultValue;

        if(data.has(key))
        {
            try
            {
                result = data.getBoolean(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }


    static class Error
    {
        private int _code;
        private String _type;
        private String _message;
        private boolean _transient;

        /**
         * 응답받은 JSON 데이터에 오류코드가 있을때를 위한 class
         *
         * @param data : 서버로 부터 전달반은 응답 데이터
         */
        Error(JSONObject data)
        {
            // A null error object leaves code 0, empty type and message unset (null) and transient
            // false.
            if(data == null)
            {
                return;
            }

            _code = getInt(data,NXResponse.NXResponseKeyErrorCode);
            _type = getString(data,NXResponseKeyErrorType);
            _message = getString(data,NXResponseKeyErrorMessage);
            _transient = getBoolean(data,NXResponseKeyErrorTransient,false);
        }

        int getCode()
        {
            return _code;
        }

        String getType()
        {
            return _type;
        }

        String getMessage()
        {
            return _message;
        }

        boolean isTransient()
        {
            return _transient;
        }

        public String toString()
        {
            return "Error Code : " + _code + ", Type : " + _type + ", Message : " + _message + ", isTransient : " + _transient;
        }
    }

    private static final String NXResponseKeyTransactionId = "id";
    private static final String NXResponseKeyApiVersion = "api_version";
    private static final String NXResponseKeyAppId = "market_game_id";

    private static final String NXResponseKeyStatus = "status";

    private static final String NXResponseKeyError = "error";
    private static final String NXResponseKeyErrorCode = "code";
    private static final String NXResponseKeyErrorType = "type";
    private static final String NXResponseKeyErrorMessage = "message";
    private static final String NXResponseKeyErrorTransient = "is_transient";
}
