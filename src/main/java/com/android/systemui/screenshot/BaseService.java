package com.android.systemui.screenshot;

import android.app.Service;

/**
 * @Description class BaseService
 */
public abstract class BaseService extends Service {}
