// Stand-in for the IM SDK's TIMBaseApplication: a plain Application.
package com.tencent;

import android.app.Application;

public class TIMBaseApplication extends Application {
}
