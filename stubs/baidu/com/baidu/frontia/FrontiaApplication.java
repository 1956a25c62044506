/*
 * Stand-in for the frontia SDK's application base class, written for this project. It adds nothing
 * to android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
