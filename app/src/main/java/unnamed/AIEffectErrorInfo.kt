package unnamed

/**
 * Holds two error texts: one for a toast and one from the server.
 */
data class AIEffectErrorInfo(val toastMessage: String, val serverMessage: String)
