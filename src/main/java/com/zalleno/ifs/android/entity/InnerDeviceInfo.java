/*
 * An empty Serializable type that carries no data.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class InnerDeviceInfo implements Serializable {
}
