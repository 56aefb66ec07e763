/*
 * Pairs a name with a description as one immutable value.
 */
package app.alarm

data class Labels(val name: String, val description: String)
