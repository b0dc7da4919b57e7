/*
 * Stand-in for Net's NetCoroutineScope: the AndroidScope that network requests run in.
 */
package com.drake.net.scope

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job

open class NetCoroutineScope(dispatcher: CoroutineDispatcher, parent: Job? = null) :
    AndroidScope(dispatcher, parent)
