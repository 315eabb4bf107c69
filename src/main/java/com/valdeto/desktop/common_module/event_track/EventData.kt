package com.valdeto.desktop.common_module.event_track
