/*
 * Stand-in for TakePhoto's call interceptor (no registry serves it): asked before each TakePhoto call
 * whether it may go through now (WAIT holds it back).
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
