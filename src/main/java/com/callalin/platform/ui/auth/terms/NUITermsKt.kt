package com.callalin.platform.ui.auth.terms
