#!/usr/bin/env bash
# Starts the server stand-ins (stubs.server.StandIns): cloud-MLM/TeamApps on 127.0.0.1:8765, S3 on
# 127.0.0.1:8766, answering from stubs/server/data. Needs the pom's test class path (Gson, S3Mock).
set -euo pipefail
root="$(cd "$(dirname "$0")/../.." && pwd)"
cd "$root"
mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.excludeTypes=aar -Dmdep.outputFile=target/standins.cp
javac -d target/standins -cp "$(cat target/standins.cp)" stubs/server/src/main/java/stubs/server/*.java
exec java -cp "target/standins:$(cat target/standins.cp)" stubs.server.StandIns "$root/stubs/server/data"
