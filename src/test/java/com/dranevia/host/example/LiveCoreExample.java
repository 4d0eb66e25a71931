package com.dranevia.host.example;

import com.baijiayun.bjyrtcsdk.BJYVideoEncConfig;
import com.baijiayun.bjyrtcsdk.SfuUser;
import com.baijiayun.bjyrtcsdk.VideoPlayer;
import com.dranevia.host.StartRun;
import com.dranevia.server.SignallingServer;

import java.util.List;

/**
 * {@code example liveCore}: the live-class media core against its stand-ins. The encoder presets
 * by size; then two users of a room on the signalling server stand-in: join, a teacher publishes
 * (with simulcast), a student subscribes and sets the preferred layer, a media server goes down
 * (republish and resubscribe), then unsubscribe, unpublish and quit.
 */
public class LiveCoreExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        BJYVideoEncConfig presets = new BJYVideoEncConfig();
        for (int[] size : new int[][]{{1920, 1080}, {1280, 720}, {640, 400}}) {
            System.out.println("preset for " + size[0] + "x" + size[1] + ": " + presets.getVideoProp(size[0], size[1]));
        }

        SignallingServer server = new SignallingServer();
        String address = server.start();
        System.out.println("signalling server: " + address);
        SfuUser teacher = new SfuUser(address, "room-1", "teacher", true);
        SfuUser student = new SfuUser(address, "room-1", "student", false);
        try {
            teacher.session.sendJoinMessage();
            teacher.waitFor("authenticated");
            teacher.player.publish(teacher.session, true, true);
            teacher.waitFor("published teacher");
            student.session.sendJoinMessage();
            student.waitFor("published teacher");
            VideoPlayer player = new VideoPlayer();
            student.session.setAutoPlayConfig("teacher", player);
            student.session.subscribe("teacher", true, true);
            student.waitFor("subscribed teacher sfu-1");
            System.out.println("student's player shows: " + player.getStream().getStreamId());
            student.session.switchDualStreamLayer("teacher", 0);

            server.dropMediaServer("sfu-1");
            teacher.waitFor("pubServer sfu-2");
            student.waitFor("subscribed teacher sfu-2");

            student.session.unsubscribe("teacher");
            student.waitFor("unsubscribed teacher");
            teacher.session.unpublish(null);
            student.waitFor("unpublished teacher");
            student.session.sendQuitMessage();
            teacher.session.sendQuitMessage();
            Thread.sleep(300);
            for (SfuUser user : new SfuUser[]{teacher, student}) {
                String name = user == teacher ? "teacher" : "student";
                System.out.println(name + " saw: " + user.events);
                for (Object request : server.getReceived(name, null)) {
                    System.out.println(name + " sent: " + request);
                }
            }
        } finally {
            teacher.close();
            student.close();
            server.stop();
        }
    }
}
