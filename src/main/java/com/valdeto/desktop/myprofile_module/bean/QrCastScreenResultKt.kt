package com.valdeto.desktop.myprofile_module.bean
