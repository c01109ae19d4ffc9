/*
 * Declares PluginFormat as a singleton object with no members.
 */
package com.garlerel.home.utils

object PluginFormat {

}
