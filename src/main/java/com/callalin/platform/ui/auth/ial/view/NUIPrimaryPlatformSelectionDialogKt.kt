package com.callalin.platform.ui.auth.ial.view
