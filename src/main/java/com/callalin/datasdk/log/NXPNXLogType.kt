/*
 * Names the log types; each constant's string is what NXPLog writes under type and uses as the
 * body's key.
 */
package com.callalin.datasdk.log

enum class NXPNXLogType(val logType: String) {
    Initialize("initialize"),
    InternalStage("NXLog_InternalStage"),
    SystemSnapshot("NXLog_SystemSnapshotM"),
    Summary("NXLog_SdkSummary"),
    InputEvent("NXLog_InputEventSequenceM"),
    DeviceSenso("NXLog_DeviceSensor"),
    Exception("NXLog_Exception")
}
