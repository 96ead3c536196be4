package com.syvivio.app.ui
