// Stand-in for the virtual-app engine's hook annotation, which is not rebuilt: names the service
// method a nested MethodHook class handles.
package com.zenvolix.lib.system.proxy.hook

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ProxyMethod(val value: String)
