package com.ralvafen.stele.androidlibrary.data.entity.response.wss
