#!/usr/bin/env bash
# Stand-in for the mail server, for local runs: GreenMail's standalone server from Maven Central.
# SMTP on localhost:3025 (spring.mail.port); the mail it receives is readable through its API,
# e.g. curl localhost:8080/api/user/v@example.com/messages/INBOX (the vendor's X-User-Email)
set -e
cd "$(dirname "$0")"
JAR=target/greenmail-standalone-2.1.13.jar
[ -f "$JAR" ] || mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target
exec java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 -jar "$JAR"
