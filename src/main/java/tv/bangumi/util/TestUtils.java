/*
 * Prints timing and memory figures to standard output; start() stores a nanoTime reading in
 * begintime and stop() subtracts it, so start() must run before stop() on the same instance.
 */
package tv.bangumi.util;

public class TestUtils {
    long begintime;

    //获取方法执行时间
    public void measureElapsed() {
        long begintime = System.currentTimeMillis();

        long endtime = System.currentTimeMillis();
        long elapsed = endtime - begintime;
    }

    public void start(){
        begintime = System.nanoTime();
    }
    public void stop(){
        // Integer division gives whole microseconds: 2,500,000 ns prints 2500.
        System.out.println("用时 :" + (System.nanoTime() - begintime)/1000);
    }

    //获取程序在系统中占用的内存大小
    public static void getMemoryKb(){
        System.out.println("程序占用系统内存为 :" + Runtime.getRuntime().totalMemory()/1024 + " Kb");
    }
    public static void getMemoryMb(){
        System.out.println("程序占用系统内存为 :" + Runtime.getRuntime().totalMemory()/1024/1024 + " Mb");
    }
}
