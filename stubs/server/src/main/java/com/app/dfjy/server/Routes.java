package com.app.dfjy.server;

/** Every area of the backend stand-in, registered on one router over one store. */
final class Routes {
    private Routes() {
    }

    static void register(StubServer.Router r, Store s) {
        Practice practice = new Practice(s);
        Area[] areas = {new LoginArea(r, s), new MeArea(r, s), new HomeArea(r, s), new BankArea(r, s, practice),
            new ExamArea(r, s, practice), new CourseArea(r, s, practice), new CommunityArea(r, s), new ShopArea(r, s), new EssayArea(r, s, practice)};
        for (Area a : areas) a.register();
    }
}
