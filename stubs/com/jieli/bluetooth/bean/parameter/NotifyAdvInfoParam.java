// Stand-in for the maker's Bluetooth SDK: the charging-case info that a connected device pushes; the same fields as its
// advertisement (BleScanMessage).
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.BleScanMessage;

public class NotifyAdvInfoParam extends BleScanMessage {
}
