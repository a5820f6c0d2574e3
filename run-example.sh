#!/bin/bash
# Starts the example in a workbench under Xvfb, on a new workspace.
# usage: ./run-example.sh PROJECT_FOLDER SERVICE_NAME < ACTIONS
set -euo pipefail
D=$(cd "$(dirname "$0")" && pwd)
P=$D/product/target/products/gloop.debug.example/linux/gtk/$(uname -m | sed 's/arm64/aarch64/')
H=$D/target/home; mkdir -p "$H"   # keeps ~/.swt, ~/.cache and ~/.config out of the real home
exec env HOME="$H" XDG_CACHE_HOME="$H/.cache" XDG_CONFIG_HOME="$H/.config" xvfb-run -a \
  java -Duser.home="$H" -Dorg.slf4j.simpleLogger.defaultLogLevel=warn \
  -jar "$P"/plugins/org.eclipse.equinox.launcher_*.jar -data "$(mktemp -d)" "$@"
