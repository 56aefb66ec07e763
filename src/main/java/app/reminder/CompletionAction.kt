package app.reminder

/** Called once when a reading task is done, on every path; the receiver finishes its broadcast after the last one. */
typealias CompletionAction = () -> Unit
