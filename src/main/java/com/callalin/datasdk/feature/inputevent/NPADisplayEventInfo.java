package com.callalin.datasdk.feature.inputevent;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.util.NPALogger;
import com.callalin.datasdk.util.NPAStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NPADisplayEventInfo {
    private static NPADisplayEventInfo instance;

    // 리소스 정보
    private String displayOrientation;
    private String deviceWindowResolution       = "0x0";
    private String adjustWindowResolution       = "0x0";
    private NPALayoutConfiguration layoutConfiguration;
    private float screenDensity;
    private int currentDisplayOrientation;
    private int deviceWindowWidth;
    private int deviceWindowHeight;
    private int adjustWindowWidth;
    private int adjustWindowHeight;
    // Touch Motion Event 수집 정책
    private boolean collectMoveEvent = false;                 // 터치 움직임(Move) 발생시점 수집 여부
    private boolean collectDownEvent = true;                  // 터치 시작(Down) 발생시점 수집 여부
    private boolean collectUpEvent = false;                   // 터치 종료(Up) 발생시점 수집 여부

    // 터치 발생된 이벤트 Info
    private List<String> touchEvents = new ArrayList<>();
    public static Lock touchLock;

    // Static 멤버 변수
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT = 0.0f;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE = -1.5707964f;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE = -3.1415927f;
    public static final float VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE = 1.5707964f;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT = 0;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE = 1;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE = 2;
    public static final int VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE = 3;
    public static final String STR_ORIENTATION_PORTRAIT = "PORTRAIT";
    public static final String STR_ORIENTATION_PORTRAIT_REVERSE = "PORTRAIT_REVERSE";
    public static final String STR_ORIENTATION_LANDSCAPE = "LANDSCAPE";
    public static final String STR_ORIENTATION_LANDSCAPE_REVERSE = "LANDSCAPE_REVERSE";
    public static final String META_KEY_TOUCH_EVENT_ON = "com.callalin.platform.AnalyticsTouchEventOn";       // NXLog Touch Event 로깅여부 설정
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_DOWN = "DN";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_MOVE = "MV";
    public static final String STR_TOUCH_MOTION_EVENT_ACTION_UP = "UP";
    public static final long MOVE_SAMPLING_TIME = 100;
    public static final int VALUE_COLLECTION_ON_SAMPLING_FLAG = 0;

    public static final String KEY_TOUCH_EVENT_HEADER = "toucheventheader";             // Touch Event Header
    public static final String VALUE_TOUCH_EVENT_HEADER = "time,x,y,event";             // Touch Event Header value
    public static final String KEY_TOUCH_EVENTS = "touchevents";           // Touch Event value
    public static final String KEY_DISPLAY_ORIENTATION = "deviceorientation";            // Orientation
    public static final String KEY_DISPLAY_RESOLUTION = "deviceresolution";             // Device Resolution
    public static final String KEY_DISPLAY_APP_RESOLUTION = "appresolution";             // Application Resolution
    public static final String KEY_INPUT_EVENT_SEQUENCE_TYPE = "NXLog_InputEventSequenceM"; // Input Event Sequence Type
    public static final int TOUCH_EVENT_LIMIT_SIZE = 20;                                   // Touch Event Limit Count

    private boolean touchEventOn;


    private NPADisplayEventInfo() {

    }

    public static NPADisplayEventInfo getInstance()
    {
        // This lazy init is not synchronized. Two threads racing here can create two instances and
        // two locks.
        if (instance == null) {
            instance = new NPADisplayEventInfo();
            touchLock = new ReentrantLock();
        }

        return instance;
    }

    /**
     * 디바이스 화면 해상도, 게임창 해상도, Density 정보를 로드해서 값을 저장한다.
     */
    public void loadScreenResolution(WindowManager windowManager, NPALayoutConfiguration layoutConfiguration)
    {
        // With touch events off, the resolution stays at 0x0, and validateTouchRange will reject
        // every touch.
        if (!isTouchEventOn()) {
            NPALogger.w("Touch Event is Off, in loadDisplayInfo()");
            return;
        }

        DisplayMetrics displayMetrics;
        // 전체 물리 해상도 로드
        loadDeviceWindowResolution(windowManager);

        // 실제 게임창 해상도 로드
        loadAdjustWindowResolution();

        // 디바이스의 Density 값 로드
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Density comes from the system resources rather than the passed WindowManager.
        loadScreenDensity(displayMetrics.densityDpi);
    }

    /**
     *  디바이스 화면의 방향 정보를 로드하고, 문자열 형태로 변환하여 저장한다.
     *
     * @param context
     *
     */
    public void loadOrientation(Context context) {
        // 디바이스 방향 정보 저장 : 정수 0 ~ 3
        this.currentDisplayOrientation = getRotation(context);
        // 화면 방향을 문자열 형태로 변환
        this.displayOrientation = convertToOrientationStr(currentDisplayOrientation);
    }

    /***
     *  디바이스 해상도 정보와 화면 방향을 비교하고, 이를 검증하여 보정된 화면 방향 정보를 재저장한다.
     *
     */
    public void validateOrientation() {
        // Display Orientation 과 해상도 정보 검증 : 정수 0 ~ 3
        this.currentDisplayOrientation = validateOrientationIntegerValue(this.currentDisplayOrientation);
        // 화면 방향을 문자열 형태로 변환
        this.displayOrientation = convertToOrientationStr(currentDisplayOrientation);
    }

    /**
     *  디바이스 해상도의 너비와 높이를 비교하여 화면 방향 정보를 보정한다.
     *
     *  - Portrait 계열(0, 2)인데 너비가 높이보다 크면 Landscape(1)로 보정
     *  - Landscape 계열(1, 3)인데 높이가 너비보다 크면 Portrait(0)로 보정
     *  - 그 외에는 입력값을 그대로 반환
     */
    public int validateOrientationIntegerValue(int orientation) {
        // Rotation is corrected against the physical size. This only works after
        // loadDeviceWindowResolution has filled the width and height. A reverse orientation that
        // needs correcting always becomes the plain LANDSCAPE (1) or PORTRAIT (0), never a reverse
        // value.
        switch (orientation) {
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT:
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE:

                // Portrait 인데 Width > Height 인 경우 Landscape 로 보정
                if (deviceWindowWidth > deviceWindowHeight)
                {
                    orientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE;
                }
                break;

            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE:
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE:

                // Landscape 인데 Height > Width 인 경우 Portrait 로 보정
                if (deviceWindowHeight > deviceWindowWidth)
                {
                    orientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;
                }
                break;

            default:
                break;
        }
        return orientation;
    }

    /**
     *  정수 타입으로 제공되는 화면 방향 정보를 문자열로 변환하여 제공한다.
     *  Unknown Rotation case 입력시 null 값이 리턴된다.
     *
     * @param orientation
     *
     * @return {PORTRAIT, PORTRAIT_REVERSE, LANDSCAPE, LANDSCAPE_REVERSE}
     */
    public String convertToOrientationStr(int orientation) {
        String strOrientation = null;
        switch (orientation) {
            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT:
                strOrientation = STR_ORIENTATION_PORTRAIT;
                break;

            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE:
                strOrientation = STR_ORIENTATION_LANDSCAPE;
                break;

            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE:
                strOrientation = STR_ORIENTATION_PORTRAIT_REVERSE;
                break;

            case VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE:
                strOrientation = STR_ORIENTATION_LANDSCAPE_REVERSE;
                break;

            default:
                break;
        }

        return strOrientation;
    }

    /**
     *  디스플레이의 회전 값([0,3] 사이 값)을 로드한다. 예외 발생 또는 Display 가 없는 경우 0 을 반환한다.
     *
     * @param context
     * @return Portrait - 0, Landscape - 1, Portrait reverse - 2, Landscape reverse - 3
     */
    public int getRotation(Context context){
        int rotation;
        try
        {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            {
                rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            }
            else
            {
                // Android 11(API 30) 이상에서는 DisplayManager 의 기본 Display(0) 로부터 회전 값을 얻는다.
                DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                // Display id 0 is the default display. A missing display gives rotation 0.
                Display display = displayManager.getDisplay(0);

                if (display != null) {
                    rotation = display.getRotation();
                } else {
                    rotation = 0;
                }
            }
        }
        catch (Exception e)
        {
            NPALogger.e("Exception occurred in getRotation: " + e.getMessage());
            rotation = 0;
        }
        return rotation;
    }

    /**
     * Window Manager에서 제공하는 Window Metrics 기반으로 화면 정보를 로드한다.
     *
     * @param windowManager
     */
    public void loadDeviceWindowResolution(WindowManager windowManager) {
        int width;
        int height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 실제 단말 디바이스의 해상도 정보만 가진다.
            WindowMetrics windowMetrics = windowManager.getMaximumWindowMetrics();
            // Right and bottom are used as width and height. This equals the size only when the
            // bounds start at 0,0.
            width = windowMetrics.getBounds().right;
            height = windowMetrics.getBounds().bottom;
        } else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
        }

        this.deviceWindowWidth = width;
        this.deviceWindowHeight = height;
        this.deviceWindowResolution = width + "x" + height;

        NPALogger.i("Device Window Resolution width: " + width + ", height : " + height);
    }

    /*
     *  전달받은 Layout Configuration 의 right, bottom 값으로 게임창 해상도 정보를 로드한다.
     *  둘 다 0 인 경우 로드하지 않는다.
     */
    public void loadAdjustWindowResolution(WindowManager windowManager, NPALayoutConfiguration layout) {
        int width;
        int height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 현재 윈도우 영역 정보 출력
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            NPALogger.i("Adjust Window Resolution Top: " + windowMetrics.getBounds().top + ", Bottom : " + windowMetrics.getBounds().bottom + ", Left : " + windowMetrics.getBounds().left + ", Right : " + windowMetrics.getBounds().right);
        }

        if (layout == null) {
            return;
        }

        width = layout.getRight();
        height = layout.getBottom();
        // A 0x0 layout is ignored so that earlier valid values are kept. This overload does not
        // record the current window metrics; it only logs them.
        if (width == 0 && height == 0) {
            NPALogger.e("NxLayoutConfiguration, loadAdjustWindowResolution(), not loaded Adjust Window Resolution! width: " + width + ", height : " + height);
            return;
        }
        adjustWindowWidth = width;
        adjustWindowHeight = height;
        this.adjustWindowResolution = adjustWindowWidth + "x" + adjustWindowHeight;
        NPALogger.i("Adjust Window Resolution width: " + adjustWindowWidth + ", height : " + adjustWindowHeight);
    }


    /**
     *  Touch Event 정보 검증 및 수집을 위해 최상위 Activity 의 게임창 해상도 정보를 로드한다.
     *
     */
    public void loadAdjustWindowResolution() {
        NPALayoutConfiguration layout;

        layout = NPAActivityManager.getInstance().getTopActivityResolution();
        if (layout == null) {
            NPALogger.e("loadAdjustWindowResolution()," + "layoutConfiguration is null!");
            return;
        }

        // Unlike the overload above, this one stores 0x0 values without any check.
        adjustWindowWidth = layout.getRight();
        adjustWindowHeight = layout.getBottom();
        this.adjustWindowResolution = adjustWindowWidth + "x" + adjustWindowHeight;
    }

    /**
     *  dpi 값을 160 기준 배율로 변환하여 Density 값을 저장한다.
     *
     * @param screenDensity
     */
    public void loadScreenDensity(float screenDensity) {
        // The scale is relative to 160 dpi. For example, 480 dpi gives 3.0.
        this.screenDensity = screenDensity / 160f;
    }

    /**
     *  Touch Motion Event 발생 시 터치 이벤트를 수집한다.
     *
     * @param event
     */
    public void addTouchEvent(MotionEvent event) {
        if (!isTouchEventOn())
        {
            NPALogger.w("Touch Event is Off, in addTouchEvent()");
            return;
        }

        // Action Event Type 확인 및 설정
        String eventAction = getAvailableEventActionStr(event);
        if (eventAction != null)
        {
            float x = event.getX();
            float y = event.getY();
            // Touches are checked against the game window size, not the physical display.
            // loadScreenResolution must run first, or the size stays 0 and nothing is stored.
            if (validateTouchRange(x, y, adjustWindowWidth, adjustWindowHeight)) {
                String createTouchEvent = makeEventInfoString(x, y, eventAction, NPATimeManager.getInstance().getFixedCurrentTime());
                // 터치 이벤트 저장
                addTouchEventInSync(createTouchEvent);
            }
        }
    }

    /**
     * Touch Event 에 따른 Available EventAction string을 반환
     *
     * @param event
     * @return 수집 대상이 아니면 null
     */
    public String getAvailableEventActionStr(MotionEvent event)
    {
        String strAction = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strAction = (isCollectDownEvent()) ? STR_TOUCH_MOTION_EVENT_ACTION_DOWN : null;
                break;

            case MotionEvent.ACTION_MOVE:
                // A move is kept only when move collection is on and the event falls in an even
                // 100 ms window. This roughly halves the move samples without any timer state.
                strAction = (isCollectMoveEvent() && getSamplingFlag(event) == VALUE_COLLECTION_ON_SAMPLING_FLAG)
                        ? STR_TOUCH_MOTION_EVENT_ACTION_MOVE : null;
                break;
            case MotionEvent.ACTION_UP:
                strAction = (isCollectUpEvent()) ? STR_TOUCH_MOTION_EVENT_ACTION_UP : null;
                break;
        }

        return strAction;
    }

    /**
     * 샘플링된 터치이벤트 수집을 위한 100ms 단위 샘플링 플래그 계산
     *
     * @param event
     * @return
     */
    public int getSamplingFlag(MotionEvent event) {
        // Elapsed time since the touch went down is cut into 100 ms windows; even windows give 0
        // and odd ones give 1. For example, 250 ms after the down gives 250/100 = 2, and 2 % 2 =
        // 0, so the move is kept. At 150 ms the result is 1, so that move is dropped.
        return (int) ((event.getEventTime() - event.getDownTime()) / MOVE_SAMPLING_TIME) % 2;
    }


    /**
     * 터치 이벤트의 범위를 검증한다.
     *
     * @param evX
     * @param evY
     * @return
     */
    public boolean validateTouchRange(float evX, float evY, int width, int height) {
        // A point is accepted only in [0, width-1] x [0, height-1]. While the adjust resolution is
        // still 0x0, the upper bound is -1, so every touch is rejected.
        if (evX < 0 || width - 1 < evX || evY < 0 || height - 1 < evY ) {
            NPALogger.i("The touch coordinate value is outside the resolution range.");
            return false;
        }
        return true;
    }

    /**
     * 터치 이벤트 정보를 "time,x,y,event" 형식의 문자열로 만든다.
     *
     * @param evX : MotionEvent Touch point X 값
     * @param evY : MotionEvent Touch point Y 값
     * @param eventAction : Touch Event Action { DN, MV, UP }
     * @param eventTime : Touch 발생 시점 시간
     * @return "time,x,y,event" 문자열
     */
    public String makeEventInfoString(float evX, float evY, String eventAction, long eventTime) {
        // Formatting uses the US locale, so decimals always use '.' and never ',', which would
        // break the comma-separated "time,x,y,event" row. For example, 1700,12.50,30.00,DN.
        return NPAStringUtil.formatWithUSLocale("%d,%.2f,%.2f,%s", eventTime, evX, evY, eventAction);
    }

    /**
     * MotionEvent 정보를 Lock 으로 동기화하여 Event List Container 에 저장한다.
     *
     * @param touchEvent
     * @return
     */
    protected boolean addTouchEventInSync(String touchEvent) {
        if (touchEvent != null && !touchEvent.isEmpty()) {
            // touchLock is created only by getInstance(), so this path assumes the singleton was
            // obtained before any event is added.
            touchLock.lock();
            try {
                return this.touchEvents.add(touchEvent);
            } finally {
                touchLock.unlock();
            }
        }

        return false;
    }

    protected List<List<String>> getDividedTouchEventList() {
        List<String> eventCollection;
        List<List<String>> dividedEventContainer;

        // 현재 축적된 이벤트 컨테이너 교환
        eventCollection = exchangeEventContainerInSync();
        if (eventCollection == null || eventCollection.isEmpty()) {
            return null;
        }

        // Touch Event 단위로 묶어서 로깅하기 위해 분리된 collection 집합으로 변경
        dividedEventContainer = divideEvents(eventCollection);

        return dividedEventContainer;
    }

    /**
     * 터치 이벤트가 저장된 컨테이너를 새 컨테이너로 교체하고 기존 컨테이너를 반환한다.
     *
     * @return 저장된 이벤트가 없으면 null
     */
    protected List<String> exchangeEventContainerInSync() {
        List<String> eventContainer = null;

        // This emptiness check runs outside the lock. An add that races it can find the list empty
        // here, and its event then waits for the next exchange.
        if (touchEvents.isEmpty()) {
            return null;
        }

        touchLock.lock();
        try {
            // The whole list is swapped out rather than copied, so producers keep adding to a
            // fresh list while the caller owns the old one. Callers must not write to the returned
            // list.
            eventContainer = touchEvents;
            touchEvents = new ArrayList<>();
        } finally {
            touchLock.unlock();
        }

        return eventContainer;
    }

    /**
     * 터치 이벤트 목록을 TOUCH_EVENT_LIMIT_SIZE 개 단위로 분리한다.
     *
     * @param events
     * @return
     */
    protected List<List<String>> divideEvents(List<String> events) {
        List<List<String>> dividedEventList = null;
        List<String> dividedEventSet = null;
        int eventPositionToAdd = 0;

        if (events == null || events.isEmpty()) {
            return null;
        }

        dividedEventList = new ArrayList<>();

        for (String event: events) {
            // Per Position
            if (eventPositionToAdd == 0) {
                dividedEventSet = new ArrayList<>();
            }

            dividedEventSet.add(event);
            eventPositionToAdd++;

            // Consume Limit Size
            if (eventPositionToAdd == TOUCH_EVENT_LIMIT_SIZE) {
                dividedEventList.add(dividedEventSet);
                eventPositionToAdd = 0;
            }
        }

        // This adds the last partial chunk. When the count is an exact multiple of 20, that chunk
        // was already added in the loop.
        if (eventPositionToAdd != 0) {
            dividedEventList.add(dividedEventSet);
        }

        // In this log, "Remain" is the size of the last chunk, which is 20 when the count divides
        // evenly.
        NPALogger.i("Divided Touch Event Limit Size : " + TOUCH_EVENT_LIMIT_SIZE + ", Remain Events : " + dividedEventSet.size() + ", " + "Divided Event Set : " + dividedEventList.size());
        return dividedEventList;
    }

    public String getOrientation() {
        return displayOrientation;
    }

    public int getDeviceWindowWidth() {
        return deviceWindowWidth;
    }

    public void setDeviceWindowWidth(int deviceWindowWidth) {
        this.deviceWindowWidth = deviceWindowWidth;
    }

    public int getDeviceWindowHeight() {
        return deviceWindowHeight;
    }

    public void setDeviceWindowHeight(int deviceWindowHeight) {
        this.deviceWindowHeight = deviceWindowHeight;
    }

    public int getAdjustWindowWidth() {
        return adjustWindowWidth;
    }

    public void setAdjustWindowWidth(int adjustWindowWidth) {
        this.adjustWindowWidth = adjustWindowWidth;
    }

    public int getAdjustWindowHeight() {
        return adjustWindowHeight;
    }

    public void setAdjustWindowHeight(int adjustWindowHeight) {
        this.adjustWindowHeight = adjustWindowHeight;
    }

    public boolean isTouchEventOn() {
        return touchEventOn;
    }

    public void setTouchEventOn(boolean touchEventOn) {
        this.touchEventOn = touchEventOn;
    }

    public String getAdjustWindowResolution() {
        return adjustWindowResolution;
    }

    public void setAdjustWindowResolution(String adjustWindowResolution) {
        this.adjustWindowResolution = adjustWindowResolution;
    }

    public String getDeviceWindowResolution() {
        return deviceWindowResolution;
    }

    public void setDeviceWindowResolution(String deviceWindowResolution) {
        this.deviceWindowResolution = deviceWindowResolution;
    }

    public NPALayoutConfiguration getLayoutConfiguration() {
        return layoutConfiguration;
    }

    public void setLayoutConfiguration(NPALayoutConfiguration layoutConfiguration) {
        this.layoutConfiguration = layoutConfiguration;
    }

    public int getCurrentDisplayOrientation() {
        return currentDisplayOrientation;
    }

    public void setCurrentDisplayOrientation(int currentDisplayOrientation) {
        this.currentDisplayOrientation = currentDisplayOrientation;
    }

    public boolean isCollectMoveEvent() {
        return collectMoveEvent;
    }

    public void setCollectMoveEvent(boolean collectMoveEvent) {
        this.collectMoveEvent = collectMoveEvent;
    }

    public boolean isCollectDownEvent() {
        return collectDownEvent;
    }

    public void setCollectDownEvent(boolean collectDownEvent) {
        this.collectDownEvent = collectDownEvent;
    }

    public boolean isCollectUpEvent() {
        return collectUpEvent;
    }

    public void setCollectUpEvent(boolean collectUpEvent) {
        this.collectUpEvent = collectUpEvent;
    }

    public List<String> getTouchEvents() {
        return touchEvents;
    }

    public void setTouchEvents(List<String> touchEvents) {
        this.touchEvents = touchEvents;
    }

    public int convertToOrientationInteger(float orientation) {
        int iOrientation = 0;
        // MotionEvent orientation radians map to rotation indexes, with landscape and
        // landscape-reverse crossed. Exact float equality is used, so any other angle falls back
        // to 0 (portrait).
        if(orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT)
        {
            iOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT;
        }
        else if(orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE)
        {
            iOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE;
        }
        else if(orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE)
        {
            iOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_PORTRAIT_REVERSE;
        }
        else if(orientation == VALUE_FLOAT_MOTION_EVENT_ORIENTATION_LANDSCAPE)
        {
            iOrientation = VALUE_INTEGER_MOTION_EVENT_ORIENTATION_LANDSCAPE_REVERSE;
        }

        return iOrientation;
    }
}
