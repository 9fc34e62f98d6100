/*
 * A test screen for the device-connection layer. Each button broadcasts one request intent, and
 * most of them put a request object in the intent as an extra. onCreate wires the nine buttons to
 * the shared onClick and allocates the cons array. It also starts an external service, named by
 * package and class, when that service is not among the running services. Requests are
 * fire-and-forget: the screen never reads a reply, and the only state kept between clicks is cons
 * and consIndex.
 */
package com.wellevel.smarthealth.setting;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.UHealthService;
import com.lge.uhealth.UHealthAction;

import java.util.List;

public class UHealthSettingConTestActivity extends Activity implements View.OnClickListener {
	/**
	 * Allocated with ten slots in onCreate, so onClick must not run before onCreate. Only slot 0
	 * is ever written, by the register button.
	 */
	private ConTestItem[] cons;
	/**
	 * Set to 0 in onCreate and again before each discovery request.
	 */
	private int consIndex;
	
	/**
	 * Scans every running service and returns true at the first one whose fully qualified class
	 * name equals str exactly. The package name is not compared, and an empty list gives false.
	 */
	private boolean isServiceRunning(Context context, String str) {

		List<ActivityManager.RunningServiceInfo> palist = null;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);

		// Integer.MAX_VALUE is the upper limit on the list size, so no running service is left out
		// of the scan.
		palist = activityManager.getRunningServices(Integer.MAX_VALUE);
		
		if (palist.size() > 0) {
			int j = 0;
			for (j = 0; j < palist.size(); j++) {
				if ((palist.get(j).service).getClassName().equals(str)) {
				     return true;
				}
            }
		}
		return false;
    }
	
	@Override
	public void onClick(View v) {
		// In each case the action string is used both as the intent action and as the key of the
		// request extra. The request-free deinit case sends only the action.
		switch (v.getId()) {
		case R.id.btn_init: {
			final UHealthAction.UHealthActionReqInit req = new UHealthAction.UHealthActionReqInit();
			// The two init buttons differ only in prot, 1 here and 2 in the next case.
			req.prot = 1;
			final Intent intent = new Intent("com.lge.uhealth.REQ_INIT");
			intent.putExtra("com.lge.uhealth.REQ_INIT", req);
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_ieee_init: {
			final UHealthAction.UHealthActionReqInit req = new UHealthAction.UHealthActionReqInit();
			req.prot = 2;
			final Intent intent = new Intent("com.lge.uhealth.REQ_INIT");
			intent.putExtra("com.lge.uhealth.REQ_INIT", req);
			sendBroadcast(intent);
		}
		break;
	
		case R.id.btn_deinit: {
			final Intent intent = new Intent("com.lge.uhealth.REQ_DEINIT");
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_enable_trp: {
			final UHealthAction.UHealthActionReqEnableTrp req = new UHealthAction.UHealthActionReqEnableTrp();
			req.trp = 1;
			final Intent intent = new Intent("com.lge.uhealth.REQ_ENABLE_TRP");
			intent.putExtra("com.lge.uhealth.REQ_ENABLE_TRP", req);
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_disable_trp: {
			final UHealthAction.UHealthActionReqDisableTrp req = new UHealthAction.UHealthActionReqDisableTrp();
			req.trp = 1;
			final Intent intent = new Intent("com.lge.uhealth.REQ_DISABLE_TRP");
			intent.putExtra("com.lge.uhealth.REQ_DISABLE_TRP", req);
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_discover_dev_name: {
			// Resetting consIndex here happens before every discovery request, whether by name or
			// by address.
			consIndex = 0;
			final UHealthAction.UHealthActionReqDiscoverDev req = new UHealthAction.UHealthActionReqDiscoverDev();
			// mode 3 goes with name, while the address button uses mode 2 with addr; each request
			// fills only the field that its mode uses.
			req.mode = 3;
			req.trp = 1;
			req.name = "eMAM_3";

			final Intent intent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
			intent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", req);
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_discover_dev_addr: {
			consIndex = 0;
			final UHealthAction.UHealthActionReqDiscoverDev req = new UHealthAction.UHealthActionReqDiscoverDev();
			req.mode = 2;
			req.trp = 1;
			req.addr = "00:02:5B:00:93:04";
			final Intent intent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV");
			intent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV", req);
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_discover_dev_stop: {
			final UHealthAction.UHealthActionReqDiscoverDevStop req = new UHealthAction.UHealthActionReqDiscoverDevStop();
			req.trp = 1;
			final Intent intent = new Intent("com.lge.uhealth.REQ_DISCOVER_DEV_STOP");
			intent.putExtra("com.lge.uhealth.REQ_DISCOVER_DEV_STOP", req);
			sendBroadcast(intent);
		}
		break;
		
		case R.id.btn_register_dev: {
			// Each press replaces slot 0 with a new item. Its label and value then become the
			// request's name and addr, so the item and the request stay in step.
			cons[0] = new ConTestItem(this);
			cons[0].label = "eMAM_3";
			cons[0].value = "00:02:5B:00:93:04";
			
			final UHealthAction.UHealthActionReqRegisterDev req = new UHealthAction.UHealthActionReqRegisterDev();
			req.trp = 1;
			req.spec = 0x20000000;
			req.name = cons[0].label;
			req.addr = cons[0].value;
			req.sec = "0000";
			req.mode = 1;
			final Intent intent = new Intent("com.lge.uhealth.REQ_REGISTER_DEV");
			intent.putExtra("com.lge.uhealth.REQ_REGISTER_DEV", req);
			sendBroadcast(intent);
		}
		break;
		}
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is fixed only on tablets; phones keep the default.
		if (UHealthService.isTablet(this)) {
			this.setRequestedOrientation(UHealthService.screenOrientation);
		}		
		// requestWindowFeature has to be called before setContentView, because Android rejects
		// window features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting_connectivity_test);
		
		this.findViewById(R.id.btn_init).setOnClickListener(this);
		this.findViewById(R.id.btn_ieee_init).setOnClickListener(this);
		this.findViewById(R.id.btn_deinit).setOnClickListener(this);
		this.findViewById(R.id.btn_enable_trp).setOnClickListener(this);
		this.findViewById(R.id.btn_disable_trp).setOnClickListener(this);
		this.findViewById(R.id.btn_discover_dev_name).setOnClickListener(this);
		this.findViewById(R.id.btn_discover_dev_addr).setOnClickListener(this);
		this.findViewById(R.id.btn_discover_dev_stop).setOnClickListener(this);
		this.findViewById(R.id.btn_register_dev).setOnClickListener(this);
		
		cons = new ConTestItem[10];
		consIndex = 0;
		
		// The service is started only when the scan does not find it, and the intent names the
		// component explicitly.
		if (isServiceRunning(this, "com.wellevel.testuhealth.UHealthService") == false) {
			ComponentName comp = new ComponentName("com.wellevel.testuhealth", "com.wellevel.testuhealth.UHealthService");
			Intent intent = new Intent();
			intent.setComponent(comp);
			
			// startService returns null when no service matches the component, so the toast marks
			// a failed start.
			if (startService(intent) == null) {
				//error : start service failed
				Toast.makeText(this, "Test service could not be started", Toast.LENGTH_LONG).show();
			}
		}
	}
}
