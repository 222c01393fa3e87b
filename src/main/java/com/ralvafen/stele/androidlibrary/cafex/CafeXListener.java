/*
 * Declares six callbacks an implementer receives for a call: creation with its user leg and phone,
 * incoming calls, local surface setup, quality changes, errors and camera orientation changes.
 */
package com.ralvafen.stele.androidlibrary.cafex;

import com.mivotor.fcsdk.android.phone.Call;
import com.mivotor.fcsdk.android.phone.Phone;
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg;

public interface CafeXListener {

    void onCallCreated(UserLeg userLeg, Call call, Phone phone);

    void onIncomingCall(Call call);

    void initLocalSurfaces(Phone phone, UserLeg userLeg);

    void onCallQualityChanged(int quality);

    void onError(String error);

    void onCameraOrientationChanged(boolean isChange);
}
