/*
 * Turns Android connectivity broadcasts into calls on the Squale service, its call manager and a
 * network-state listener. The constructor adds the receiver as a listener on the service's
 * notifier, and through that link activateNetworkReceiver sets the activated flag. That flag
 * decides whether a data-network change is sent on every broadcast or only when the cellular 2G/3G
 * status flips. onReceive reads the network type and state from the intent extras and dispatches
 * mobile and Wi-Fi events, with getLocalIpAddress supplying the address for mobile connections.
 * The two cellular flags carry state from one broadcast to the next.
 */
package com.cyrero.squale.api.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.telephony.TelephonyManager;

import com.cyrero.squale.api.impl.INetworkReceiverNotifier;
import com.cyrero.squale.api.impl.INetworkStateListener;
import com.cyrero.squale.api.impl.INetworkStateListener.States;
import com.cyrero.squale.api.impl.SqualeCallManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.cyrero.squale.api.utils.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Set;

public class NetworkReceiver extends BroadcastReceiver implements INetworkReceiverNotifier{
	private static final String logTag	= "Squale " + NetworkReceiver.class.getSimpleName();	
	private SqualeServiceImpl service 	= null;
	private SqualeCallManager callManager 	= null;
	private INetworkStateListener stateListener = null;

	/**
	 * Set only through activateNetworkReceiver. While it is false, every onDataNetworkChange call
	 * from onReceive passes true as its last argument, and each mobile connection is reported
	 * rather than only a 2G/3G change.
	 */
	private volatile boolean activated				= false;
	/**
	 * True only after a mobile CONNECTED broadcast whose subtype is in the 3G group or is LTE;
	 * oldCellularConnected keeps the value from the previous mobile broadcast so the two can be
	 * compared.
	 */
	private volatile boolean cellularConnected 		= false;
	private volatile boolean oldCellularConnected 	= false;
	private Thread thread = null;

	/**
	 * The service must be non-null because the constructor registers this object with its
	 * notifier; the state listener is fetched once here and reused by every later broadcast.
	 */
	public NetworkReceiver(SqualeServiceImpl service, SqualeCallManager callManager){
		this.service = service;
		this.callManager = callManager;
		service.getNetworkReceiverNotifier().addListener(this);
		stateListener = service.getNetworkStateListener();
	}
	@Override
	public void activateNetworkReceiver(boolean activated){
		this.activated = activated;
		service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, LogUtils.LOG_DEBUG,
				"[NetworkReceiver:activateNetworkReceiver]"
				+" activateNetworkReceiver : "
				+activated);		
	}
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (null != inetAddress) {
						if (!inetAddress.isLoopbackAddress()&& inetAddress instanceof Inet4Address) {
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, LogUtils.LOG_ERROR, "network interfaces :"
									+ intf.getDisplayName()+ " IP:" + inetAddress.getHostAddress());
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, LogUtils.LOG_ERROR, ex.toString());
		}
		return "0.0.0.0";
	}
	@Override
	public synchronized void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		final NetworkInfo networkInfo = (NetworkInfo) (intent
				.getExtras()
				.get(ConnectivityManager.EXTRA_NETWORK_INFO));
		String actionText = "NoAction";
		service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
				LogUtils.LOG_INFO, 
				"<--------------------------------------------"
						+ "[NetworkReceiver:onReceive]");
		service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
				LogUtils.LOG_INFO, 
				"[NetworkReceiver:onReceive]"
						+ " intent:"+intent.toString());
		service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
				LogUtils.LOG_INFO, 
				"[NetworkReceiver:onReceive]"
						+ " action:"+action.toString());
		final BaseBundle bundle = intent.getExtras();
		
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {			
			if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
				actionText="NETWORK_STATE_CHANGED_ACTION";
			}
			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				actionText="CONNECTIVITY_ACTION";				
			}
			// -1 means no type. It is kept when the intent has no extras or lacks
			// EXTRA_NETWORK_TYPE, and it lands in the empty default branch of the switch below.
			int networkType = -1;
			if(null != bundle){
				networkType = bundle.getInt(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
				service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
						LogUtils.LOG_INFO, 
						"[NetworkReceiver:onReceive]"
								+" "+actionText
								+" networkType (0 mobile; 1 wifi)"
								+" "+networkType);
			}
			if (null != this.service) {
				// When the receiver is activated and the service disables cellular, a mobile
				// broadcast becomes type -1, so the switch does nothing and oldCellularConnected
				// is left as it was.
				if (networkType == ConnectivityManager.TYPE_MOBILE
						&& activated
						&& service.isDisableCellularNetwork()) {
					service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
							LogUtils.LOG_DEBUG, 
							"[NetworkReceiver:onReceive]"+" -----> Voip cellular disabled!!!");					
					networkType = -1;
				}
				// Reset on every broadcast so a Wi-Fi event or a 2G connection reports false; only
				// the 3G and LTE branches set it back to true.
				cellularConnected = false;
				switch (networkType) {
				case ConnectivityManager.TYPE_MOBILE:	/* 0 */
					if ("DISCONNECTED".equals(networkInfo.getState().toString())) {
						if (bundle.get(ConnectivityManager.EXTRA_REASON) != null
								&& "dataDisabled".equals(bundle.get(ConnectivityManager.EXTRA_REASON))
								&& bundle.get(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO) != null
								&& "CONNECTED".equals(((NetworkInfo) bundle.get(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO))
										.getState().toString())) {
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_WARN, 
									"[NetworkReceiver:onReceive]"
											+" jordan on peut eviter de faire onwifidown 0.0.0.0 : dataDisabled othernetwork connected");
						} else {
							this.service.onDataNetworkChange("0.0.0.0", cellularConnected, !activated);
							stateListener.onNetworkStateChanged(States.UNKNOWN);
						}
						service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
								LogUtils.LOG_INFO, 
								"[NetworkReceiver:onReceive]"
										+" GSM onwifidown 0.0.0.0");
					}
					if ("CONNECTED".equals(networkInfo.getDetailedState().toString())) {
						// cases fall through: the listener gets the state of the matched subtype
						States subtypeState = null;
						// Example: subtype EDGE enters at the EDGE case and sets EDGE. The CDMA,
						// xRTT and IDEN checks then see a non-null value and keep it, so the
						// listener gets EDGE and cellularConnected stays false. A subtype matching
						// no case, such as 0, notifies no listener and leaves cellularConnected
						// false.
						switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS: /* 1 */
							if (subtypeState == null) subtypeState = States.GPRS;
						case TelephonyManager.NETWORK_TYPE_EDGE: /* 2 */
							if (subtypeState == null) subtypeState = States.EDGE;
						case TelephonyManager.NETWORK_TYPE_CDMA: /* 4 */
							if (subtypeState == null) subtypeState = States.CDMA;
						case TelephonyManager.NETWORK_TYPE_1xRTT: /* 7 */
							if (subtypeState == null) subtypeState = States.xRTT;
						case TelephonyManager.NETWORK_TYPE_IDEN: /* 11 */
							if (subtypeState == null) subtypeState = States.IDEN;
							stateListener.onNetworkStateChanged(subtypeState);
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_DEBUG, 
									"[NetworkReceiver:onReceive]"+" networkType 2G");
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS: /* 3 */
							if (subtypeState == null) subtypeState = States.UMTS;
						case TelephonyManager.NETWORK_TYPE_EVDO_0: /* 5 */
							if (subtypeState == null) subtypeState = States.EVDO_0;
						case TelephonyManager.NETWORK_TYPE_EVDO_A: /* 6 */
							if (subtypeState == null) subtypeState = States.EVDO_A;
						case TelephonyManager.NETWORK_TYPE_HSDPA: /* 8 */
							if (subtypeState == null) subtypeState = States.HSDPA;
						case TelephonyManager.NETWORK_TYPE_HSUPA: /* 9 */
							if (subtypeState == null) subtypeState = States.HSUPA;
						case TelephonyManager.NETWORK_TYPE_HSPA: /* 10 */
							if (subtypeState == null) subtypeState = States.HSPA;
						case TelephonyManager.NETWORK_TYPE_EVDO_B: /* 12 */
							if (subtypeState == null) subtypeState = States.EVDO_B;
						case TelephonyManager.NETWORK_TYPE_EHRPD: /* 14 */
							if (subtypeState == null) subtypeState = States.EHRPD;
						case TelephonyManager.NETWORK_TYPE_HSPAP: /* 15 */
							if (subtypeState == null) subtypeState = States.HSPAP;
							stateListener.onNetworkStateChanged(subtypeState);
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_DEBUG, 
									"[NetworkReceiver:onReceive]"+" 3G");
							cellularConnected = true;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE: /* 13 */
							stateListener.onNetworkStateChanged(States.LTE);
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_DEBUG, 
									"[NetworkReceiver:onReceive]"+" 4G");
							cellularConnected = true;
							break;
						default:
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_DEBUG, 
									"[NetworkReceiver:onReceive]"+" unknown");
							break;
						}
						// The address comes from the interface list, not from the intent, so it is
						// the first non-loopback IPv4 address of whichever interface enumerates
						// first.
						String ipAddress1 = getLocalIpAddress();
						if (activated) {
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_DEBUG, 
									"[NetworkReceiver:onReceive]"
											+" activateNetworkReceiver,"
											+" isOldCellularConnected: "
											+oldCellularConnected
											+", isCellularConnected: "
											+cellularConnected);
							// Example: a previous mobile broadcast on HSPA left
							// oldCellularConnected true, and a new one on EDGE yields false, so
							// the change is reported with the new address. A second EDGE broadcast
							// compares false with false and reports nothing, and neither does GPRS
							// to EDGE.
							if (oldCellularConnected != cellularConnected) {
								this.service.onDataNetworkChange(ipAddress1, cellularConnected, false);
								service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
										LogUtils.LOG_DEBUG, 
										"[NetworkReceiver:onReceive]"+" Change 2G<->3G");
							}
						} else {
							// While not activated, every mobile CONNECTED broadcast is reported,
							// with true as the last argument.
							this.service.onDataNetworkChange(ipAddress1, cellularConnected, true);
							service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
									LogUtils.LOG_DEBUG, 
									"[NetworkReceiver:onReceive]"+" Starting");
						}
						service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
								LogUtils.LOG_INFO, 
								"[NetworkReceiver:onReceive]"
										+" GSM onwifiup ipaddress: "
										+ipAddress1
										+" from network : "
										+networkInfo.getExtraInfo());
						// The call manager gets the type name joined directly to the subtype name,
						// with no separator.
						callManager.onNetworkConnectivityChange(networkInfo.getTypeName()
								+networkInfo.getSubtypeName(), true);
					}
					// Stored for every mobile broadcast, disconnects included, where
					// cellularConnected is false, so the next 3G or LTE connection counts as a
					// change.
					oldCellularConnected = cellularConnected;
					service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
							LogUtils.LOG_DEBUG, 
							"[NetworkReceiver:onReceive]"+" "+actionText+" mobile network");
					break;
				case ConnectivityManager.TYPE_WIFI:	/* 1 */
					if ("DISCONNECTED".equals(networkInfo.getState().toString())) {
						this.service.onDataNetworkChange("0.0.0.0", cellularConnected, !activated);
						service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
								LogUtils.LOG_INFO, 
								"[NetworkReceiver:onReceive]" + " onwifidown 0.0.0.0");
						callManager.onNetworkConnectivityChange(networkInfo.getTypeName() 
								+ networkInfo.getSubtypeName(), false);
						stateListener.onNetworkStateChanged(States.UNKNOWN);
					}
					if ("CONNECTED".equals(networkInfo.getDetailedState().toString())) {
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						// WifiManager gives the IPv4 address as an int that the format reads from
						// the lowest byte up. Example: 0x0101A8C0 gives C0=192, A8=168, 01=1 and
						// 01=1, printed as 192.168.1.1.
						int ipAddress = wifiManager.getConnectionInfo().getIpAddress();						
						String ipaddr="";						
						ipaddr=String.format(
								"%d.%d.%d.%d",
								(ipAddress & 0xff), 
								(ipAddress >> 8 & 0xff), 
								(ipAddress >> 16 & 0xff), 
								(ipAddress >> 24 & 0xff));
						
						// Wi-Fi passes true as the second argument where mobile events pass
						// cellularConnected. It is reported on every CONNECTED broadcast, whatever
						// the previous state.
						this.service.onDataNetworkChange(ipaddr, true, !activated);						
						service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
								LogUtils.LOG_INFO, 
								"[NetworkReceiver:onReceive]"
										+" onwifiup"
										+" ipaddress: "
										+ipaddr
										+" from network : "
										+networkInfo
										.getExtraInfo());
						callManager.onNetworkConnectivityChange(networkInfo
								.getTypeName()
								+ networkInfo.getSubtypeName(), true);
						stateListener.onNetworkStateChanged(States.WIFI);						
					}
					service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
							LogUtils.LOG_DEBUG, 
							"[NetworkReceiver:onReceive]"
									+" "+actionText
									+" and squaleService started"
									+" "+service+" "
									+networkInfo.getState());
					break;
				default:
					break;
				}
			} else {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
						LogUtils.LOG_ERROR, 
						"[NetworkReceiver:onReceive]"
								+" "+actionText
								+" but squaleService not started"
								+" squaleService:"
								+this.service
								+" activateNetworkReceiver:"
								+activated);				
			}
			// Dumps every extra at debug level after the dispatch, so the logs show the raw
			// broadcast next to the decisions made above.
			if (null != bundle) {
				Set<String> set = bundle.keySet();
				for (String key : set) {					
					service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
							LogUtils.LOG_DEBUG, 
							"[NetworkReceiver:onReceive]"
									+" CONNECTIVITY_ACTION"
									+" : key"
									+" ["+key+"]"
									+": "+bundle.get(key));					
				}
			} else {
				service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
						LogUtils.LOG_TRACE, 
						"[NetworkReceiver:onReceive]"+" CONNECTIVITY_ACTION"+" : no extras");			
			}			
			service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
					LogUtils.LOG_DEBUG, 
					"[NetworkReceiver:onReceive]"
							+" "+actionText
							+" : "
							+networkInfo
							.getExtraInfo()
							+" "
							+networkInfo
							.getState()
							+"/"
							+networkInfo
							.getDetailedState()
							+" "
							+networkInfo
							.describeContents());		
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			// Wi-Fi state broadcasts are only logged, and no service, call manager or listener
			// call is made for them.
			service.print(LogUtils.SECTION_ANDROID_SQUALE_NETWORK, 
					LogUtils.LOG_DEBUG, 
					"[NetworkReceiver:onReceive]"
							+" NETWORK_STATE_CHANGED_ACTION"
							+" : "
							+networkInfo
							.getExtraInfo()
							+" "
							+networkInfo
							.getState()
							+"/"
							+networkInfo
							.getDetailedState()
							+" "
							+networkInfo
							.describeContents());
		} 
	}
}
