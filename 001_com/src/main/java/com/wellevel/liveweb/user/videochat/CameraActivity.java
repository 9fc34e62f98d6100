/*
 * Shows a live rear-camera preview on a SurfaceView, takes one photo on request and returns the
 * saved file's path and pixel size to the calling activity. A shutter press locks the screen
 * orientation and starts autofocus. On success, mFocusListener calls cameraShutter, and
 * jpegCallback stops the preview. A worker thread then decodes, rotates and saves the image under
 * /capture/ on external storage and posts back through mHandler to show the OK and Cancel buttons.
 * OK finishes with RESULT_OK, while Cancel restarts the preview and unlocks rotation. FLAG_SHUTTER
 * and FLAG_READY are shared between click handlers and camera callbacks to block a second capture
 * and tap-to-focus while a result is on screen.
 */
package com.wellevel.liveweb.user.videochat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.wellevel.liveweb.user.R;
import com.wellevel.liveweb.user.VideoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements SurfaceHolder.Callback so opening and releasing the camera follows the preview
 * surface, OnClickListener for the four buttons, and PictureCallback through its own
 * onPictureTaken.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, OnClickListener, PictureCallback {

	final static private String TAG = "CameraActivity";
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	/**
	 * The open camera; null before surfaceCreated succeeds, after onPause, or when opening failed,
	 * and most uses sit in try/catch blocks that only log.
	 */
	private Camera captureCamera;
	private ImageButton buttonShutter, buttonShutter2;
	private Bitmap bitmapPicture;
	private Button buttonSendOk, buttonSendCancel;
	private ImageView imageTargetFocus;
	private RelativeLayout focusArea, leftBtnArea, rightBtnArea, bottomArea, bottomArea2;

	/**
	 * rotatePhoto is in degrees and serves both as the portrait display orientation and as the
	 * rotation applied to the saved photo; imageWidth and imageHeight are written on the worker
	 * thread after rotation and read when OK is pressed.
	 */
	private int rotatePhoto, imageWidth, imageHeight;
	/**
	 * Holds the outcome of the last PictureSaveToBitmapFile call.
	 */
	private boolean FLAG_SAVE = false;
	/**
	 * Set once takePicture returns and cleared by Cancel or OK; while true, both shutter buttons
	 * are ignored.
	 */
	private boolean FLAG_SHUTTER = false;
	/**
	 * Cleared when the OK/Cancel buttons appear and set again by Cancel, so tapping the preview
	 * refocuses only while shooting.
	 */
	private boolean FLAG_READY = true;
	private SensorManager sensorManager;
	/**
	 * Full path of the last file opened for writing; it is set as soon as the stream opens and is
	 * sent back as PHOTO_PATH.
	 */
	private String fileUri = "";
	/**
	 * Prefix of every file name; if USER_ID is absent from the extras, String.valueOf turns the
	 * null into the text "null".
	 */
	private String fileNameUserId = "";

	/** Tablet 여부 Tablet true .. Phone false */
	private boolean isTab = false;
 	/**
 	 * Enabled in onResume and disabled in onPause; each sensor event re-applies the preview
 	 * rotation.
 	 */
 	private OrientationEventListener orientationListener = null;

	/**
	 * Used only by the shutter buttons: the picture is taken only when focus succeeds, and a
	 * failed focus leaves FLAG_SHUTTER false so the user can press again.
	 */
	private AutoFocusCallback mFocusListener = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				Log.i(TAG, "AutoFocusCallback: " + success);

				try {
					cameraShutter();
				} catch (Exception err) {
					Log.d("Park", "Camera Exception : " + err.getMessage());
				}
			}
		}
	};

	/**
	 * Used for tap-to-focus; the focus result is ignored.
	 */
	private AutoFocusCallback mOnlyFocusListener = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};

	/**
	 * Builds the views, registers this activity as the surface callback and reads USER_ID. Without
	 * extras it sets RESULT_CANCELED and calls finish(), which only schedules closing, so the rest
	 * of the setup still runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set camera_layout.xml as our layout
		setContentView(R.layout.camera_layout);

		/* Layout 설정 */
		focusArea = (RelativeLayout) findViewById(R.id.cam_focus_layout);
		leftBtnArea = (RelativeLayout) findViewById(R.id.last_left_layout);
		rightBtnArea = (RelativeLayout) findViewById(R.id.last_right_layout);
		bottomArea = (RelativeLayout) findViewById(R.id.cam_layout);
		bottomArea2 = (RelativeLayout) findViewById(R.id.cam_layout_2);

		// get the surface view
		surfaceView = (SurfaceView) findViewById(R.id.camera_view);
		buttonShutter = (ImageButton) findViewById(R.id.button_shutter);
		buttonShutter2 = (ImageButton) findViewById(R.id.button_shutter_2);
		buttonSendOk = (Button) findViewById(R.id.button_send_ok);
		buttonSendCancel = (Button) findViewById(R.id.button_send_cancel);

		buttonSendOk.setBackgroundResource(R.drawable.btn_right_green);
		buttonSendCancel.setBackgroundResource(R.drawable.btn_left_yellow);

		imageTargetFocus = (ImageView) findViewById(R.id.image_target_focus);
		// get the holder and set this class as the callback,
		// so we can get camera data here
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// SURFACE_TYPE_PUSH_BUFFERS is what older platform versions need for a camera preview
		// surface; newer versions ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		Intent intent = getIntent();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		/* 화면 방향 설정 */

		WindowManager winManager;
		winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = winManager.getDefaultDisplay().getRotation();
	    // Called for its side effect of setting isTab, which the worker thread later uses to
	    // choose the photo rotation; the returned orientation is discarded.
	    getScreenOrientation(rotation);

		if (intent.getExtras() != null) {
			fileNameUserId = intent.getExtras().getString("USER_ID");
			Log.i(TAG, "fileNameUserId");
		}
		else {
			setResult(RESULT_CANCELED, intent);
			finish();
		}

		// Tapping the preview only refocuses; it never takes a picture.
		surfaceView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (FLAG_READY) {
					captureCamera.autoFocus(mOnlyFocusListener);
				}
			}
		});

		buttonShutter.setOnClickListener(this);
		buttonShutter2.setOnClickListener(this);
		buttonSendOk.setOnClickListener(this);
		buttonSendCancel.setOnClickListener(this);

		// Created on the UI thread, so runnables posted from the save thread run where views may
		// be touched.
		mHandler = new Handler();
		
		orientationListener = new OrientationEventListener(this) {
		    public void onOrientationChanged(int orientation) {
		        setCameraDisplayOrientation();
		    }        
		};
		
		// Portrait uses the bottom shutter bar and landscape uses the second bar; Cancel repeats
		// the same choice.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottomArea.setVisibility(View.INVISIBLE);
			buttonShutter.setVisibility(View.INVISIBLE);
			bottomArea2.setVisibility(View.VISIBLE);
			buttonShutter2.setVisibility(View.VISIBLE);
			buttonShutter2.bringToFront();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomArea.setVisibility(View.VISIBLE);
			buttonShutter.setVisibility(View.VISIBLE);
			bottomArea2.setVisibility(View.INVISIBLE);
			buttonShutter2.setVisibility(View.INVISIBLE);
			buttonShutter.bringToFront();
		}
	}

	@Override
	protected void onResume() {
		// Enables rotation tracking and recomputes rotatePhoto from the current display rotation
		// before the camera may reopen, because surfaceCreated reads rotatePhoto.
		try {
			if (orientationListener != null) {
				orientationListener.enable();
			}
			getScreenOrientation();
			// The surface may have survived the pause, so surfaceCreated will not run again.
			if (captureCamera == null && surfaceHolder.getSurface().isValid()) {
				surfaceCreated(surfaceHolder);
				// surfaceChanged, which otherwise starts the preview, is not called for a surface
				// that did not change.
				captureCamera.startPreview();
			}
		} catch (Exception err) {
			Log.d("Park", "Camera Exception : " + err.getMessage());
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
	    // Releasing the camera and clearing the reference lets onResume detect that it must reopen
	    // it.
	    super.onPause();
	    
	    try {
	    	if(orientationListener != null) {
		        orientationListener.disable();
			}
			// release the camera immediately on pause event
			captureCamera.release();
			captureCamera = null;
		} catch (Exception err) {
			Log.d("Park", "Camera Exception : " + err.getMessage());
		}
	}

	/**
	 * Maps display rotation to rotatePhoto: ROTATION_0 and ROTATION_180 give 90, and ROTATION_90
	 * and ROTATION_270 give 0; an unknown value leaves the previous one.
	 */
	public void getScreenOrientation()
	{   
	    WindowManager winManager;
	    winManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	    int rotation = winManager.getDefaultDisplay().getRotation();
	    switch(rotation)
	    {
	     case Surface.ROTATION_0:
	      rotatePhoto = 90;
	     break;

	     case Surface.ROTATION_90:
	    	 rotatePhoto = 0;
	     break;

	     case Surface.ROTATION_180:
	      rotatePhoto = 90;
	     break;

	     case Surface.ROTATION_270:
	    	 rotatePhoto = 0;
	     break;   
	    }   
	}

	/**
	 * Writes the system auto-rotate setting; this needs the platform's WRITE_SETTINGS permission.
	 */
	public void setAutoOrientationEnabled(boolean enabled) {
		Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	public void onClick(View view) {
		Log.i(TAG, "onClick");
		
		switch (view.getId()) {
		case R.id.button_shutter:
			// The current orientation is locked before focusing so that the display rotation read
			// later in PictureSaveToBitmapFile matches the one at capture. For example, a phone at
			// ROTATION_90 is locked to SCREEN_ORIENTATION_LANDSCAPE.
			if (!FLAG_SHUTTER) {
				WindowManager winManager;
			    winManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			    int rotation = winManager.getDefaultDisplay().getRotation();
			    int custom_orientation = getScreenOrientation(rotation);
			    setRequestedOrientation(custom_orientation);
			    try {
			    	// No picture is taken here; mFocusListener takes it only if focus succeeds.
			    	captureCamera.autoFocus(mFocusListener);
			    } catch (Exception err) {
			    	Log.d("Park", "Camera Exception : " + err.getMessage());
			    }
			}
			

			break;
		case R.id.button_send_cancel:
			try {
				// FULL_SENSOR unlocks the rotation fixed by the shutter, and startPreview resumes
				// the preview that jpegCallback stopped. The shutter bar for the current
				// orientation is restored and both flags are reset.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
				captureCamera.startPreview();
				buttonSendOk.setVisibility(View.INVISIBLE);
				buttonSendCancel.setVisibility(View.INVISIBLE);
				
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					bottomArea.setVisibility(View.INVISIBLE);
					buttonShutter.setVisibility(View.INVISIBLE);
					bottomArea2.setVisibility(View.VISIBLE);
					buttonShutter2.setVisibility(View.VISIBLE);
					buttonShutter2.bringToFront();
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					bottomArea.setVisibility(View.VISIBLE);
					buttonShutter.setVisibility(View.VISIBLE);
					bottomArea2.setVisibility(View.INVISIBLE);
					buttonShutter2.setVisibility(View.INVISIBLE);
					buttonShutter.bringToFront();
				}
				FLAG_SHUTTER = false;
				FLAG_READY = true;
			} catch (Exception err) {
				Log.d("park", "button_send_cancel Error : " + err.getMessage());
			}
			break;

		case R.id.button_send_ok:
			try {
				// The caller receives the path and the size after rotation, so a 90-degree turn
				// has already swapped width and height.
				Intent intent = new Intent();
				Bundle extra = new Bundle();
				extra.putString("PHOTO_PATH", fileUri);
				extra.putInt("PHOTO_WIDTH", imageWidth);
				extra.putInt("PHOTO_HEIGHT", imageHeight);
				intent.putExtras(extra);
				setResult(RESULT_OK, intent);
				FLAG_SHUTTER = false;
				finish();
			} catch (Exception err) {
				Log.d("park", "button_send_ok Error : " + err.getMessage());
			}

			break;

		case R.id.button_shutter_2:
			// Same sequence as button_shutter, for the shutter shown in landscape.
			if (!FLAG_SHUTTER) {
				WindowManager winManager;
			    winManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			    int rotation = winManager.getDefaultDisplay().getRotation();
			    int custom_orientation = getScreenOrientation(rotation);
			    setRequestedOrientation(custom_orientation);
			    Log.d("Park","rotation : "+rotation);
			    try {
					captureCamera.autoFocus(mFocusListener);
				} catch (Exception err) {
					Log.d("Park", "Camera Exception : " + err.getMessage());
				}
			}

			break;
		}
	}

	public void cameraShutter() {
		try {
			// FLAG_SHUTTER is set only after takePicture returns, so if it throws, the shutter
			// remains usable.
			captureCamera.takePicture(myShutterCallback, myPictureCallback_RAW, jpegCallback);
			FLAG_SHUTTER = true;
		} catch (Exception err) {
			Log.d("Park", "Camera Exception : " + err.getMessage());
		}
	}

	ShutterCallback myShutterCallback = new ShutterCallback() {
		public void onShutter() {
		}
	};

	/**
	 * The raw-data callback does nothing; only jpegCallback handles the image.
	 */
	PictureCallback myPictureCallback_RAW = new PictureCallback() {
		public void onPictureTaken(byte[] arg0, Camera arg1) {
		}
	};

	PictureCallback jpegCallback = new PictureCallback() {

		// Stopping the preview first freezes the shown frame. Decoding, rotating and writing run
		// on a new thread so the UI thread is not held, and the results reach the views through
		// mHandler.
		public void onPictureTaken(byte[] data, Camera camera) {
			// get an image from the camera
			try {
				captureCamera.stopPreview();
			} catch (Exception err) {
				Log.d("Park", "Camera Exception : " + err.getMessage());
			}
			// 사진 회전과 저장은 다른 스레드에서 함
			new Thread(new Runnable() {
				public void run() {

					
					try {
						String fileName = makeFileName();
						// The decoded bitmap is stored in the shared field bitmapPicture, and each
						// rotation step below replaces it.
						bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length);

						// Tablets use a rotation a quarter turn less than phones. For example, a
						// tablet with rotatePhoto 0 rotates by -90, while a portrait phone with
						// rotatePhoto 90 rotates by 90.
						if (isTab) {
							bitmapPicture = rotatePicture(bitmapPicture, rotatePhoto - 90);
						} else {
							bitmapPicture = rotatePicture(bitmapPicture, rotatePhoto);
						}

						// Read after rotation, so a 1600x1200 frame turned 90 degrees is reported
						// as 1200x1600.
						imageWidth = bitmapPicture.getWidth();
						imageHeight = bitmapPicture.getHeight();

						FLAG_SAVE = PictureSaveToBitmapFile(bitmapPicture, fileName);
						
						if(FLAG_SAVE)
						{
							mHandler.post(runableShowDialog);
						}
						else
						{
							// On a failed save, running the Cancel handler on the UI thread
							// restarts the preview and resets the flags so the user can shoot
							// again.
							mHandler.post(new Runnable() {
								public void run() {
									onClick(buttonSendCancel);
								}
							});
						}
					} catch (Exception err) {
						Log.d("Park", "Camera Exception : " + err.getMessage());
					}
				}
			}).start();
		}
	};
	
	/**
	 * Builds "<USER_ID>_<14-digit yyyyMMddHHmmss>.jpg", for example u1_ followed by the digits and
	 * .jpg. It returns null if formatting throws, and PictureSaveToBitmapFile then returns false.
	 */
	public String makeFileName() {
		String fileName = null;
		try {
			// make a new file name
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREAN);
			Date toDay = new Date();

			String time = sdf.format(toDay);
			fileName = new StringBuilder(String.valueOf(fileNameUserId)).append("_").append(time).append(".jpg").toString();
			Log.i(TAG, "fileName " + fileName);
		} catch (Exception err) {
			Log.d("Park", "fileName Exception : " + err.getMessage());
		}
		return fileName;
	}

	// 이미지 회전
	public Bitmap rotatePicture(Bitmap picture, int degrees) {
		// Returns the input unchanged when degrees is 0 or the picture is null. Otherwise it
		// returns a copy rotated about the center and recycles the input, so callers must use only
		// the returned bitmap. On OutOfMemoryError the unrotated original is returned.
		Log.w(TAG, "rotatePicture " + degrees + "");

		if (degrees != 0 && picture != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) picture.getWidth() / 2, (float) picture.getHeight() / 2);
			try {
				Bitmap b = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
				if (picture != b) {
					picture.recycle();
					picture = b;
				}
			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}
		return picture;
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		// a picture has been taken
		Log.i(TAG, "onPictureTaken");
		// Restarts the preview on the camera that delivered the picture.
		camera.startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			// The preview is restarted on every surface change; the new format and size are not
			// used.
			captureCamera.startPreview();
		} catch (Exception err) {
			Log.d("Park", "Camera Exception : " + err.getMessage());
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Open the default i.e. the first rear facing camera.

		try {
			// Any failure in opening or configuring is caught below, which releases the camera and
			// leaves captureCamera null.
			captureCamera = Camera.open();
			
			captureCamera.setPreviewDisplay(holder);
			Parameters parameters = captureCamera.getParameters();

			// In portrait the preview is turned by rotatePhoto, which onResume has set to 90 for
			// ROTATION_0; the "orientation" entry is a plain string parameter key.
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				// set Camera parameters
				parameters.set("orientation", "portrait");

				captureCamera.setDisplayOrientation(rotatePhoto); 
			}

			// setting color effects to none
			List<String> colorEffects = parameters.getSupportedColorEffects();
			// getSupportedColorEffects returns null when the camera has no color effects, so an
			// empty iterator stands in and no effect is set.
			Iterator<String> cei = colorEffects != null ? colorEffects.iterator() : java.util.Collections.<String>emptyIterator();
			while (cei.hasNext()) {
				String currentEffect = cei.next();
				if (currentEffect.equals(Camera.Parameters.EFFECT_NONE)) {
					parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
					break;
				}
			}
			// If the camera rejects the parameters, setParameters throws and the camera is
			// released below.
			captureCamera.setParameters(parameters);
		} catch (Exception exception) {
			if (captureCamera != null) {
				captureCamera.release();
				captureCamera = null;
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// release the camera
		try {
			// Failures, for example when captureCamera is null after a failed open, are only
			// logged.
			captureCamera.release();
		} catch (Exception err) {
			Log.d("Park", "SurfaceDestroy Exception : " + err.getMessage());
		}
	}

	public boolean PictureSaveToBitmapFile(Bitmap bitmap, String fileName) {
		// Returns true only when the file opened and the flush and close succeeded. An exception
		// or OutOfMemoryError during compression is only logged and does not change the result.
		// The data is PNG-encoded, whose lossless format ignores the quality value 85.
		Log.i(TAG, "PictureSaveToBitmapFile ");
		boolean result = false;
		
		if (bitmap == null || fileName == null) {
			Log.w(TAG, "PictureSaveToBitmapFile " + result);
			return result;
		}
		
		Log.i("Park", "PictureSaveToBitmapFile ");
		// 외부 저장 장치의 상태를 얻어옴
		String storage_state = Environment.getExternalStorageState();
		String folder_path = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory()
				.getAbsolutePath())).append("/capture/").toString();
		
		// SD 카드가 있다면
		if (storage_state.equals(Environment.MEDIA_MOUNTED)) {
			// The folder is created only when external storage is mounted; otherwise opening the
			// stream below fails and false is returned.
			File folder = new File(folder_path);
			if (!folder.exists()) {
				Log.i(TAG, "mkdirs");
				folder.mkdirs();
			}
		}
		
		// The File wrapper is used only for its path text, so the full path becomes folder_path
		// plus the file name, for example .../capture/u1_<digits>.jpg.
		File file = new File(fileName);
		FileOutputStream outputStream = null;
		try {
			String allPath = new StringBuilder(String.valueOf(folder_path)).append(file).toString();
			outputStream = new FileOutputStream(allPath);
			fileUri = allPath;
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException"+e.getMessage());
			return result;
		}
		
		try {
			// 화면이 뒤집혀 있으면 이미지를 180도 회전해서 저장
			WindowManager winManager;
			winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int rotation = winManager.getDefaultDisplay().getRotation();

			// When the device is upside down (ROTATION_180 or ROTATION_270), the image is turned a
			// further 180 degrees. createBitmap moves the rotated bounds back to the origin, so
			// the corner pivot still yields an image of the same size.
			if (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_180) {
				Matrix matrix = new Matrix();
				matrix.setRotate(180, bitmap.getWidth(), bitmap.getHeight());
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				b.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
			}
		} catch (Exception | OutOfMemoryError err) {
			Log.d("Park", "Rotation Exception : " + err.getMessage());
		}
		
		try {
			// Reaching the end of this block is the only path that sets result to true.
			outputStream.flush();
			outputStream.close();
			result = true;
		} catch (IOException e) {
			Log.e(TAG, "IOException"+e.getMessage());
			try {
				// The close is retried so the file handle is freed even when flush failed.
				outputStream.close();
			} catch (IOException ignored) {
			}
			return result;
		}
		
		return result;
	}

	/**
	 * Sets the preview rotation from camera 0's mounting angle and the display rotation; the
	 * orientation listener calls it on every sensor event. It does not change rotatePhoto, so
	 * saved photos are unaffected.
	 */
	public void setCameraDisplayOrientation()
	{
		try {
			if (captureCamera == null) {
				Log.d(TAG, "setCameraDisplayOrientation - camera null");
			} else {
				android.hardware.Camera.CameraInfo info =
			        new android.hardware.Camera.CameraInfo();
				android.hardware.Camera.getCameraInfo(0, info);
			    WindowManager winManager;
			    winManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			    int rotation = winManager.getDefaultDisplay().getRotation();
			    int degrees = 0;
			    switch (rotation) {
			        case Surface.ROTATION_0: degrees = 0; break;
			        case Surface.ROTATION_90: degrees = 90; break;
			        case Surface.ROTATION_180: degrees = 180; break;
			        case Surface.ROTATION_270: degrees = 270; break;
			    }

			    // back-facing
			    int result = (info.orientation - degrees + 360) % 360;
			    captureCamera.setDisplayOrientation(result);
			    Log.w(TAG, "setCameraDisplayOrientation rotation "+rotation+" result "+result);
			}
		} catch (Exception err) {
		    Log.d("Park", "setCameraDisplayOrientation Exception : " + err.getMessage());
		}
    }

	/**
	 * Both orientations get the same sizes: 114x48 dp buttons with a 6 dp inner margin, scaled by
	 * VideoActivity.deviceDip and truncated. A value of 1.5, for example, gives 171x72 px with a 9
	 * px margin.
	 */
	private void setLastBtnLayout() {
		LayoutParams btnParamsLeft = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams btnParamsRight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			btnParamsLeft.rightMargin = (int) (6 * VideoActivity.deviceDip);
			btnParamsLeft.width = (int)(114 * VideoActivity.deviceDip);
			btnParamsLeft.height = (int)(48 * VideoActivity.deviceDip);
			leftBtnArea.setLayoutParams(btnParamsLeft);
			
			btnParamsRight.leftMargin = (int) (6 * VideoActivity.deviceDip);
			btnParamsRight.width = (int)(114 * VideoActivity.deviceDip);
			btnParamsRight.height = (int)(48 * VideoActivity.deviceDip);
			rightBtnArea.setLayoutParams(btnParamsRight);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			btnParamsLeft.rightMargin = (int) (6 * VideoActivity.deviceDip);
			btnParamsLeft.width = (int)(114 * VideoActivity.deviceDip);
			btnParamsLeft.height = (int)(48 * VideoActivity.deviceDip);
			leftBtnArea.setLayoutParams(btnParamsLeft);
			
			btnParamsRight.leftMargin = (int) (6 * VideoActivity.deviceDip);
			btnParamsRight.width = (int)(114 * VideoActivity.deviceDip);
			btnParamsRight.height = (int)(48 * VideoActivity.deviceDip);
			rightBtnArea.setLayoutParams(btnParamsRight);
		}
	}

	/********************************************* For onConfigurationChanged ******************************************************/
	public void onConfigurationChanged(Configuration newConfig) {
		// When the activity handles orientation changes itself, this sets the preview to 90 or 0
		// degrees, keeps rotatePhoto in step, and sizes the focus area to a centered 240 dp
		// square. It also switches to the matching shutter bar.
		Log.w(TAG, "onConfigurationChanged");

		try {
			FrameLayout.LayoutParams focusParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			
			switch (newConfig.orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				// 세로 모드

				captureCamera.setDisplayOrientation(90);
				// Keeps the photo rotation equal to the preview rotation so the saved image
				// matches what was shown.
				rotatePhoto = 90;

				focusParams.gravity = Gravity.CENTER;
				focusParams.width = (int)(240 * VideoActivity.deviceDip);
				focusParams.height = (int)(240 * VideoActivity.deviceDip);
				// 포커스 레이아웃의 크기 조절
				focusArea.setLayoutParams(focusParams);

				bottomArea.setVisibility(View.VISIBLE);
				bottomArea2.setVisibility(View.INVISIBLE);
				buttonShutter.setVisibility(View.VISIBLE);
				buttonShutter2.setVisibility(View.INVISIBLE);

				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				// 가로 모드

				captureCamera.setDisplayOrientation(0);
				rotatePhoto = 0;

				focusParams.gravity = Gravity.CENTER;
				focusParams.width = (int)(240 * VideoActivity.deviceDip);
				focusParams.height = (int)(240 * VideoActivity.deviceDip);

				// 포커스 레이아웃의 크기 조절
				focusArea.setLayoutParams(focusParams);

				bottomArea.setVisibility(View.INVISIBLE);
				bottomArea2.setVisibility(View.VISIBLE);
				buttonShutter.setVisibility(View.INVISIBLE);
				buttonShutter2.setVisibility(View.VISIBLE);

				break;
			}
		} catch (Exception err) {
			Log.d("Park", "Camera Exception : " + err.getMessage());
		}
		super.onConfigurationChanged(newConfig);
	}

	/********************************************* For onConfigurationChanged ******************************************************/

	/********************************************* For setRequestedOrientation ******************************************************/
	
	private int getScreenOrientationPhone(int rotation){
		// Phone table: ROTATION_0 gives PORTRAIT, 90 gives LANDSCAPE, 180 gives REVERSE_PORTRAIT
		// and 270 gives REVERSE_LANDSCAPE; any other value falls back to REVERSE_PORTRAIT.
		int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		 switch(rotation)
		    {
		     case Surface.ROTATION_0:
		    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		     break;

		     case Surface.ROTATION_90:
		    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		     break;

		     case Surface.ROTATION_180:
		    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		     break;

		     case Surface.ROTATION_270:
		    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		     break;   
		    }
		 
		 return screenOrientation;
	}
	
	private int getScreenOrientationTab(int rotation){
		// Tablet table, a quarter turn from the phone table: 0 gives LANDSCAPE (also the
		// fallback), 90 gives REVERSE_PORTRAIT, 180 gives REVERSE_LANDSCAPE and 270 gives
		// PORTRAIT.
		int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		switch(rotation)
	    {
	     case Surface.ROTATION_90:
	    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	     break;

	     case Surface.ROTATION_180:
	    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	     break;

	     case Surface.ROTATION_270:
	    	 screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	     break;
	    }
		return screenOrientation;
	}
	
	private int getScreenOrientation(int rotation)
	{
		int screenOrientation;
		 // Each call refreshes isTab as a side effect before choosing the table.
		 if(isTablet()) {
			 isTab  = true;
			 screenOrientation = getScreenOrientationTab(rotation);
		 } else {
			 isTab = false;
			 screenOrientation = getScreenOrientationPhone(rotation);
		 }
		 return screenOrientation;
	}

	private boolean isTablet() {
		Configuration config = getResources().getConfiguration();
		// The size values run from 1 to 4 and XLARGE is 4, so the mask matches only xlarge
		// screens; a large screen (3) counts as a phone.
		boolean isTabled = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE)
				== Configuration.SCREENLAYOUT_SIZE_XLARGE;
		return isTabled;
	}
	
	/********************************************* For setRequestedOrientation ******************************************************/
	
	/********************************************* 기타 ******************************************************/
	Handler mHandler;

	public Runnable runableShowDialog = new Runnable() {
		// Posted to the UI thread after a successful save. It lays out and shows OK and Cancel in
		// the bottom bar, even in landscape, hides both shutters and clears FLAG_READY to stop
		// tap-to-focus.
		public void run() {
			setLastBtnLayout();
			buttonShutter.setVisibility(View.INVISIBLE);
			buttonShutter2.setVisibility(View.INVISIBLE);
			bottomArea.setVisibility(View.VISIBLE);
			bottomArea2.setVisibility(View.INVISIBLE);
			buttonSendOk.setVisibility(View.VISIBLE);
			buttonSendCancel.setVisibility(View.VISIBLE);
			FLAG_READY = false;
			buttonSendOk.bringToFront();
			buttonSendCancel.bringToFront();
		}
	};
	/********************************************* 기타 ******************************************************/

}
