package com.callalin.platform.ui.localpush
