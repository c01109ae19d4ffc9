/*
 * Holds the school, grade and class details that the invitation-code check returns.
 */
package com.garlerel.mvp.bean

data class VerificationInvitationCodeOutput(
    var schoolName: String?,
    var schoolId: Long?,
    var gradeName: String?,
    var classId: Long?,
    var className: String?
)
