package common

import app.core.utils.router

fun appRouter() = router
