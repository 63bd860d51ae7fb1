package io.lorralor.sharedmodule.model

/**
 * The project status a login answer carries under "statusResult": the same shape the status call
 * answers with.
 */
typealias _StatusResult = ProjectStatusObject
