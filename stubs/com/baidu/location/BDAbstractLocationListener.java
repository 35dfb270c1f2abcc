// Stand-in for the Baidu location SDK: listener base class with the SDK's optional notices.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }

    public void onReceiveVdrLocation(BDLocation location) {
    }

    public void onReceiveLocString(String locString) {
    }
}
