/*
 * A shared zero-argument function that does nothing when invoked.
 */
package com.pelnofen.logomakerapp.activity.editingactivity

private object NoOpAction : () -> Unit { override fun invoke() {} }
