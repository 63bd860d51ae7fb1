/*
 * Result of finish, holding nothing beyond what NXPStampResponseBase holds.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.response

class NXPStampFinishResponse : NXPStampResponseBase()
