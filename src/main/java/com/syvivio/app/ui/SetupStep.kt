/*
 * Enumerates six setup stages, declared from SPLASH through APP.
 */
package com.syvivio.app.ui

enum class SetupStep { SPLASH, WELCOME, ACTIVATE, PROFILE, READY, APP }
