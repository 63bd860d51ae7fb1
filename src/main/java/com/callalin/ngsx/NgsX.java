/*
 * Singleton bridge between the app and the native library "grap", which the constructor loads when
 * the class is first used. Init hands the activity, context and capture interface to native code,
 * then wraps the window callback in a TouchEvent. Run and Switch then check that the earlier steps
 * have completed before calling native code. Each public on...Callback method records completion
 * or success flags and passes a Result to the listener stored for that step. Result objects read
 * those shared flags and the activity's listener interfaces each time IsOK is called. A detection
 * either goes to a registered listener or shows a default dialog, and that dialog can end the
 * process.
 */
package com.callalin.ngsx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Window;

import com.callalin.ngsx.blackvari.BlackVari;
import com.callalin.ngsx.capture.CaptureInterface;
import com.callalin.ngsx.sensor.NgsXSensorMonitoring;
import com.callalin.ngsx.touchevent.TouchEvent;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("deprecation")
public class NgsX {

	/**
	 * IsOK and Code depend on the Result subclass and on whether the activity implements that
	 * result's listener interface.
	 */
	public abstract class Result {
		protected final int CALLBACK_SUCCESS = 0;
		protected final int CALLBACK_EMERGENCY_STOP = 18;

		/**
		 * Stays 0 for a detect result, because ResultOnDetect never assigns it.
		 */
		protected int m_n_callback_code;
		protected String m_str_message = "SUCCESS";

		/**
		 * Reads the enclosing NgsX's current flags at call time, so a result checked after a later
		 * callback reflects the newer value. The check tests whether m_Activity, not the listener,
		 * implements the interface.
		 */
		public boolean IsOK() {
			if (this instanceof ResultOnDetect) {
				return true;
			} else if (this instanceof ResultOnInit && m_Activity instanceof InitCallbackListener) {
				return m_b_is_init_success;
			} else if (this instanceof ResultOnRun && m_Activity instanceof RunCallbackListener) {
				return m_b_is_run_success;
			} else if (this instanceof ResultOnSwitch && m_Activity instanceof SwitchCallbackListener) {
				return m_b_is_switch_success;
			} else if (this instanceof ResultOnCapture && m_Activity instanceof CaptureCallbackListener) {
				// For capture only code 0 counts as OK; the fallback below also accepts 18.
				return m_n_callback_code == CALLBACK_SUCCESS;
			}
			// When the activity does not implement the result's listener, code 0 and code 18 both
			// count as OK.
			return ((m_n_callback_code == CALLBACK_SUCCESS) || (m_n_callback_code == CALLBACK_EMERGENCY_STOP));
		}

		/**
		 * Always 0 for a detect result, whatever code was stored.
		 */
		public int Code() {
			if (this instanceof ResultOnDetect) {
				return 0;
			}

			return m_n_callback_code;
		}

		public String Message() {
			return m_str_message;
		}
	}

	/**
	 * Each subclass only stores code and message; its type is what chooses the branch in IsOK and
	 * Code.
	 */
	private class ResultOnInit extends Result {
		public ResultOnInit(int code, String message) {
			m_n_callback_code = code;
			m_str_message = message;
		}
	}

	private class ResultOnRun extends Result {
		public ResultOnRun(int code, String message) {
			m_n_callback_code = code;
			m_str_message = message;
		}
	}

	private class ResultOnSwitch extends Result {
		public ResultOnSwitch(int code, String message) {
			m_n_callback_code = code;
			m_str_message = message;
		}
	}

	private class ResultOnCapture extends Result {
		public ResultOnCapture(int code, String message) {
			m_n_callback_code = code;
			m_str_message = message;
		}
	}

	private class ResultOnDetect extends Result {
		public ResultOnDetect(String message) {
			m_str_message = message;
		}
	}

	/**
	 * Created during class initialisation, so the first use of NgsX loads the native library; if
	 * loading fails, the error appears there.
	 */
	private static NgsX m_Instance = new NgsX();
	private static BlackVari m_black_vari = new BlackVari();
	private static CaptureInterface m_capture_interface = new CaptureInterface();
	/**
	 * Stays null until an Init call passes its game-code check.
	 */
	private static TouchEvent m_touch_event;

	// Native 메소드 호출을 위한 함수
	private native void
			NgsXNativeInit(Activity m_Activity, Context mcontext, CaptureInterface mcaptureinterface, int gameCode,
					int isChkMallApp);

	private native void NgsXNativeRun(String userID, String gameData);

	private native void NgsXNativeSwitch(int gameCode, String userID, String gameData);

	private native String NgsXNativeVersion();

	private native void NgsXNativePause();

	private native void NgsXNativeResume();

	private native void NgsXNativeClose();

	private Activity m_Activity;
	private Context m_Context;

	/**
	 * Held on the UI thread while a default detection dialog is up, and released by that dialog's
	 * OK button.
	 */
	private Lock m_kick_lock = new ReentrantLock();
	private boolean m_b_is_kick = false;

	private InitCallbackListener m_init_listener;
	/**
	 * The complete and success flags are set only by the callbacks; nothing here clears them,
	 * including Close.
	 */
	private boolean m_b_is_init_complete = false;
	private boolean m_b_is_init_success = false;

	private RunCallbackListener m_run_listener;
	private boolean m_b_is_run_complete = false;
	private boolean m_b_is_run_success = false;

	private SwitchCallbackListener m_switch_listener;
	private boolean m_b_is_switch_success = false;

	private CaptureCallbackListener m_capture_listener;
	private DetectCallbackListener m_detect_listener;

	private NgsX() {
		System.loadLibrary("grap");
	}

	public static NgsX getInst() {
		return m_Instance;
	}

	public static BlackVari getBlackVari() {
		return m_black_vari;
	}

	public CaptureInterface getCaptureInterface() {
		return m_capture_interface;
	}

	public static TouchEvent getTouchEvent() {
		return m_touch_event;
	}

	public String GetVersion() {
		return NgsXNativeVersion();
	}

	/**
	 * Builds a new monitor on each call, using the base context stored by Init.
	 */
	public float[] getSensorValues(int sensorType) {
		NgsXSensorMonitoring monitor = new NgsXSensorMonitoring(this.m_Context, sensorType);
		monitor.requestSensorValues();
		return monitor.getSensorValues();
	}
	/**
	 * NGS-X SDK 초기화
	 *
	 * @param activity     액티비티 개체
	 * @param gameCode     NGS-X 서비스 게임 코드
	 * @param listener     콜백 리스너
	 */
	public void Init(final Activity activity, int gameCode, InitCallbackListener listener)
	{
		// With a null listener nothing is stored and native init is not started.
		if (listener == null) {
			return;
		}

		// 1000보다 작은 게임 코드가 들어오는 경우
		if (gameCode < 1000) {
			listener.OnInit(new ResultOnInit(100, "invalid parameters."));
			return;
		}

		m_Activity = activity;
		m_Context = activity.getBaseContext();
		m_init_listener = listener;

		// This overload passes 0 for isChkMallApp.
		NgsXNativeInit(m_Activity, m_Context, getCaptureInterface(), gameCode , 0);
		Window win = m_Activity.getWindow();
		// The existing window callback goes into the new TouchEvent, which then replaces it; a
		// second Init wraps the first TouchEvent.
		Window.Callback previous_callback = win.getCallback();
		m_touch_event = new TouchEvent(previous_callback);
		win.setCallback(m_touch_event);
	}

	/**
	 * NGS-X SDK 초기화
	 *
	 * @param activity     액티비티 개체
	 * @param gameCode     NGS-X 서비스 게임 코드
	 * @param listener     콜백 리스너
	 * @param isChkMallApp MallApp 체크 유무
	 */
	public void Init(final Activity activity, int gameCode, InitCallbackListener listener, int isChkMallApp)
	{
		if (listener == null) {
			return;
		}

		// 1000보다 작은 게임 코드가 들어오는 경우
		if (gameCode < 1000) {
			listener.OnInit(new ResultOnInit(100, "invalid parameters."));
			return;
		}

		m_Activity = activity;
		m_Context = activity.getBaseContext();
		m_init_listener = listener;

		NgsXNativeInit(m_Activity, m_Context, getCaptureInterface(), gameCode, isChkMallApp);

		Window win = m_Activity.getWindow();
		Window.Callback previous_callback = win.getCallback();
		m_touch_event = new TouchEvent(previous_callback);
		win.setCallback(m_touch_event);
	}

	/**
	 * NGS-X 실행
	 *
	 * @param userID   인증 키 값
	 * @param gameData NGSX 데이터
	 * @param listener 콜백 리스너
	 */
	public void Run(String userID, String gameData, RunCallbackListener listener) {
		// Checks in order: Init called (202), Init callback received (201), non-empty userID
		// (200). Only completion of Init is required, not its success.
		if (listener == null) {
			return;
		}

		if (m_init_listener == null) {
			listener.OnRun(new ResultOnRun(202, "NGS-X Init Process Not Call!"));
			return;
		}

		if (!m_b_is_init_complete) {
			listener.OnRun(new ResultOnRun(201, "NGS-X Init not Finished!"));
			return;
		}

		if (userID.isEmpty()) {
			listener.OnRun(new ResultOnRun(200, "invalid parameters."));
			return;
		}

		// Stored before the native call so that onRunCallback has a listener to report to.
		m_run_listener = listener;
		NgsXNativeRun(userID, gameData);
	}

	/**
	 * NGS-X 중지
	 */
	public void Pause()
	{
		NgsXNativePause();
	}

	/**
	 * NGS-X 재개
	 */
	public void Resume()
	{
		NgsXNativeResume();
	}

	/**
	 * NGS-X switch
	 *
	 * @param gameCode 실행할 New 게임 코드
	 * @param userID   인증 키 값
	 * @param gameData NGSX 데이터
	 * @param listener 콜백 리스너
	 */

	public void Switch(int gameCode, String userID, String gameData, SwitchCallbackListener listener) {
		// Codes are checked in order 301, 302, 303, 304, then 300, so Switch(500, ...) before the
		// Run callback arrives reports 304, not 300.
		if (listener == null) {
			return;
		}

		if (m_init_listener == null) {
			listener.OnSwitch(new ResultOnSwitch(301, "NGS-X Init Process Not Call"));
			return;
		}

		if (!m_b_is_init_complete) {
			listener.OnSwitch(new ResultOnSwitch(302, "NGS-X Init not Finished!"));
			return;
		}

		if (m_run_listener == null) {
			listener.OnSwitch(new ResultOnSwitch(303, "NGS-X Run Process Not Call"));
			return;
		}

		if (!m_b_is_run_complete) {
			listener.OnSwitch(new ResultOnSwitch(304, "NGS-X Run not Finished!"));
			return;
		}

		// 1000보다 작은 게임 코드가 들어오는 경우
		if (gameCode < 1000) {
			listener.OnSwitch(new ResultOnSwitch(300, "invalid parameters."));
			return;
		}

		// Switch completion is not recorded; onSwitchCallback sets only the success flag.
		m_switch_listener = listener;
		NgsXNativeSwitch(gameCode, userID, gameData);
	}

	public int Capture() {
		return m_capture_interface.Capture();
	}

	/**
	 * Passing null keeps any listener that is already registered.
	 */
	public void RegisterCaptureListener(CaptureCallbackListener listener) {
		if (listener == null) {
			return;
		}
		m_capture_listener = listener;
	}

	public void RegisterDetectListener(DetectCallbackListener listener) {
		if (listener == null) {
			return;
		}
		m_detect_listener = listener;
	}

	public void Close()
	{
		if (m_Activity == null) {
			Log.d("NGS-X_Java", "[NGS-X_Java] Close - activity null");
			return;
		}

		// Native close is skipped while the activity is being recreated for a configuration change
		// such as rotation.
		if (!m_Activity.isChangingConfigurations()) {
			Log.d("NGS-X_Java", "[NGS-X_Java] Close Process");
			NgsXNativeClose();
		}
	}

	/**
	 * A callback that arrives with no stored listener is dropped and does not mark the step
	 * complete.
	 */
	public void onInitCallback(boolean success, int code, String message) {
		if (null != m_init_listener) {
			m_b_is_init_complete = true;
			m_b_is_init_success = success;
			m_init_listener.OnInit(new ResultOnInit(code, message));
		}
	}

	public void onRunCallback(boolean success, int code, String message) {
		if (m_run_listener != null) {
			m_b_is_run_complete = true;
			m_b_is_run_success = success;
			m_run_listener.OnRun(new ResultOnRun(code, message));
		}
	}

	public void onSwitchCallback(boolean success, int code, String message) {
		if (m_switch_listener != null) {
			m_b_is_switch_success = success;
			m_switch_listener.OnSwitch(new ResultOnSwitch(code, message));
		}
	}

	public void onCaptureCallback(int code, String message) {
		if (m_capture_listener != null) {
			m_capture_listener.OnCapture(new ResultOnCapture(code, message));
		}
	}

	/**
	 * With a registered listener, is_kick is ignored and no dialog appears.
	 */
	public void onDetectCallback(String message, boolean is_kick) {
		if (m_detect_listener != null) {
			m_detect_listener.OnDetect(new ResultOnDetect(message));
		} else {
			showDefaultDetectDialog(message, is_kick);
		}
	}

	/**
	 * If the activity itself implements one of these interfaces, Result.IsOK uses the stored
	 * success flag instead of the code.
	 */
	public interface DetectCallbackListener {
		void OnDetect(Result resultData);
	}

	public interface CaptureCallbackListener {
		void OnCapture(Result resultData);
	}

	public interface SwitchCallbackListener {
		void OnSwitch(Result resultData);
	}

	public interface RunCallbackListener {
		void OnRun(Result resultData);
	}

	public interface InitCallbackListener {
		void OnInit(Result resultData);
	}

	private void showDefaultDetectDialog(final String str_message, final boolean is_kick) {
		// Stored before posting to the UI thread; each dialog's OK button acts on the value
		// passed with its own detection.
		m_b_is_kick = is_kick;
		// Nothing is shown when there is no activity or it has been destroyed.
		if (m_Activity == null || m_Activity.isDestroyed()) {
			return;
		}

		m_Activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String message = str_message;
				AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
				// An empty detection message is replaced with a generic one.
				if (message.length() == 0) {
					message = "Illegal Program(or behavior) has been detected!";
				}

				builder.setMessage(message).setCancelable(false).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// On a kick, the user is sent home and the process ends; otherwise
								// the dialog simply closes.
								if (is_kick) {
									finish_activity();
								}
								// ReentrantLock.unlock throws if the calling thread does not hold
								// the lock, so the exception is caught and printed.
								try {
									m_kick_lock.unlock();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

				// Only one detection dialog is shown at a time
				if (!m_kick_lock.tryLock()) {
					return;
				}

				builder.show();
			}
		});
	}

	/**
	 * Launches the home screen first, then kills this process after 300 ms. The sleep runs on a
	 * separate thread so the UI thread, which runs the dialog's click handler, is not blocked.
	 */
	private void finish_activity() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Activity.startActivity(intent);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).start();
	}
}
