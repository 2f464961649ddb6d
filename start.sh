#!/bin/sh
# Boots the app under Robolectric against the OA and IM replacements on 127.0.0.1, prints what the
# screens show and writes screenshots (START_SCREENSHOTS, default app/target/start-*.png; on
# machines where Robolectric's native graphics ships: Linux x86_64 and macOS).
#   ./start.sh                    launcher screen, then the login screen
#   ./start.sh admin admin123     then logs in and shows the main screen
# Extra Maven options (e.g. -o) go in MVN_ARGS.
set -e
cd "$(dirname "$0")"
# (re)build when nothing is built yet or a source changed since the last build of this script
built=app/target/start-built
if [ ! -f "$built" ] || [ ! -f app/target/test-classpath.txt ] \
        || [ -n "$(find src stubs/src build/left-out.txt pom.xml */pom.xml build/*/pom.xml -newer "$built" -type f | head -1)" ]; then
    mvn -B -q $MVN_ARGS test -DskipTests
    touch "$built"
fi
export START_SCREENSHOTS="${START_SCREENSHOTS:-app/target}"
# Robolectric's native graphics (the screenshots) ships for Linux on x86_64 only, and for macOS
case "$(uname -s)-$(uname -m)" in
    Linux-x86_64|Darwin-*) graphics=-Drobolectric.graphicsMode=NATIVE ;;
    *) graphics=-Drobolectric.graphicsMode=LEGACY; echo "no native graphics on this machine: text only" ;;
esac
# --add-opens: Robolectric's native-graphics BitmapFactory.decodeFile reaches into java.io
exec java -Drobolectric.usePreinstrumentedJars=false $graphics --add-opens=java.base/java.io=ALL-UNNAMED \
    -cp "app/target/test-classes:app/target/classes:$(cat app/target/test-classpath.txt)" \
    com.td.ispirit2019.start.StartApp "$@"
