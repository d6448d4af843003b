// Stand-in for the GDT (Tencent Ads) SDK's com.qq.e.comm.pi.IBidding: the client-bidding notices of an ad.
package com.qq.e.comm.pi;

public interface IBidding {
    int getECPM();

    void sendWinNotification(int price);

    void sendLossNotification(int price, int reason, String adnId);
}
