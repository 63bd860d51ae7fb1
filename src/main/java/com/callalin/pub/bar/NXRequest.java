package com.callalin.pub.bar;

import android.content.Context;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  PUB Framework API 요청 데이터 클래스
 *  본 클래스는 HTTP method, URL, 파라미터, 완료 핸들러를 지닙니다.
 **/
class NXRequest<T extends NXRequest.Body>
{
    private String url;
    private NXNetwork.Methods method;
    private T body;
    private NXNetwork.CompleteHandler completeHandler;

    NXRequest(
            Context context,
            NXService service,
            NXServiceAPI api,
            NXNetwork.Methods method,
            T body,
            NXNetwork.CompleteHandler completeHandler)
    {
        // The URL is built once here, so config or build number changes after construction do not
        // affect this request.
        this.url = makeUrl(context, service, api);
        this.method = method;
        this.body = body;
        this.completeHandler = completeHandler;
    }

    String getUrl() {
        return url;
    }

    NXNetwork.Methods getMethod()
    {
        return method;
    }

    /**
     * 요청할 파라미터(JSON) 을 얻는다.
     *
     * @param context 기기 정보를 얻기 위한 Context
     */
    JSONObject getBody(Context context)
    {
        // Returns null on the main thread because building the body can block, for example while
        // reading the advertising id synchronously.
        if(Looper.myLooper() == Looper.getMainLooper())
        {
            NXLog.w("Request to get body must not be called from main thread");
            return null;
        }

        // A request without a body yields null rather than an empty object.
        if(body == null)
        {
            return null;
        }

        return body.getData(context);
    }

    NXNetwork.CompleteHandler getCompleteHandler()
    {
        return completeHandler;
    }

    /**
     * 요청 데이터를 요청 전용 URL 로 변환시킨다.
     *
     * @param context 기기 정보를 얻기 위한 Context
     * @param service URL path 를 얻기 위한 개체
     * @param api URL path를 얻기 위한 개체
     */
    private String makeUrl(
            Context context,
            NXService service,
            NXServiceAPI api)
    {
        // Static JSON files are served from the CDN host keyed by app id, and only this one also
        // includes the build number.
        if(NXServiceAPIPatch.STATIC_VERSION_CEHCK == api)
        {
            return String.format(
                    "%s://%s/%s/%s/%s",
                    "https",
                    "static-cdn.example",
                    NXPatcher.getConfig().getAppId(),
                    NXSystemInfo.getBuildNumber(context),
                    api
            );
        }
        else if(NXServiceAPIPatch.GROUP == api)
        {
            return String.format(
                    "%s://%s/%s/%s",
                    "https",
                    "static-cdn.example",
                    NXPatcher.getConfig().getAppId(),
                    api
            );
        }
        else if(NXServiceAPIPatch.SDK_CONFIG == api)
        {
            return String.format(
                    "%s://%s/%s/%s",
                    "https",
                    "static-cdn.example",
                    NXPatcher.getConfig().getAppId(),
                    api
            );
        }

        return String.format(
                "%s://%s/%s/%s/%s",
                "https",
                "service-api.example",
                service.getPath(),
                "v1.1",
                api
        );
    }

    /**
     * HTTP 통신을 시작한다.
     * @param context 기기 정보를 얻기 위한 Context
     */
    void execute(Context context)
    {
        NXNetwork.sendRequest(context, this);
    }



    /**
     * 요청 파라미터용 추상 클래스
     */
    static abstract class Body
    {

        /**
         * 요청에 필요한 기본 파라미터를 얻는다
         *
         * @param context 기기 정보를 얻기 위한 Context
         * @return 요청 파라미터 JSONObject
         */
        JSONObject getData(Context context)
        {
            // On a JSONException the fields put so far are kept and the partial object is still
            // returned, never null.
            JSONObject data = new JSONObject();

            try
            {
                String appId = NXPatcher.getConfig().getAppId();
                // The configured app id takes precedence, and the value read from the device is
                // only a fallback.
                if(appId == null)
                {
                    appId = NXSystemInfo.getAppId(context);
                }

                data.put(NXRequestKeyAppId, appId);
                data.put(NXRequestKeyLanguage, NXSystemInfo.getLanguage());
                // This is a synchronous lookup, which is why getBody refuses to run on the main
                // thread.
                data.put(NXRequestKeyIdfa, NXSystemInfo.getGAIDSync(context));
                data.put(NXRequestKeyMarket, NXSystemInfo.getMarket(context));
                data.put(NXRequestKeyCountry, NXSystemInfo.getCountry());
                data.put(NXRequestKeySdkVersion, NXSystemInfo.getSdkVersion());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return data;
        }

        private static final String NXRequestKeyAppId = "market_game_id";
        private static final String NXRequestKeyLanguage = "language";
        private static final String NXRequestKeyIdfa = "advertising_id";
        private static final String NXRequestKeyMarket = "market_code";
        private static final String NXRequestKeyCountry = "country";
        private static final String NXRequestKeySdkVersion = "sdk_version";
    }


    /**
     * Patcher Check Version 요청 클래스
     */
    static class PatchCheckVersionBody extends Body
    {
        /**
         * 요청에 필요한 기본 파라미터 + 패처 업데이트 체크에 필요한 파라미터를 반환한다.
         *
         * @param context 기기 정보를 얻기 위한 Context
         * @return 요청 파라미터 JSONObject
         **/
        JSONObject getData(Context context)
        {
            // Adds the build and patch fields on top of the common fields, so a key with the same
            // name here would overwrite the base value.
            JSONObject data = super.getData(context);
            if(data == null) return data;

            try
            {
                data.put(NXRequestKeyBuildVersion, NXSystemInfo.getBuildVersion(context));
                data.put(NXRequestKeyBuildNumber, NXSystemInfo.getBuildNumber(context));
                // The patch version is read for the "default" entry.
                data.put(NXRequestKeyPatchVersion, NXSystemInfo.getPatchVersion(context, "default"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return data;
        }

        private static final String NXRequestKeyBuildVersion = "curr_build_version";
        private static final String NXRequestKeyBuildNumber = "curr_build_number";
        private static final String NXRequestKeyPatchVersion = "curr_patch_version";

    }

    /**
     * Sends only the common fields.
     */
    static class EveResourceDownloadBody extends Body
    {
        JSONObject getData(Context context)
        {
            return super.getData(context);
        }
    }
}
