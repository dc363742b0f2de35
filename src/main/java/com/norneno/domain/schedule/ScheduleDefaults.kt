/*
 * Declares an empty singleton object with no members.
 */
package com.norneno.domain.schedule

object ScheduleDefaults
