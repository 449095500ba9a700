package com.pelnofen.logomakerapp.activity.editingactivity

/**
 * Stateless function object that does nothing when invoked; shared single instance.
 */
private object NoOpAction1 : () -> Unit { override fun invoke() {} }
