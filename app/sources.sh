# Links every file of ../src/main/java that app/pom.xml does not exclude into target/src, which the compilers read
# (kotlinc has no exclude filter; javac would pull excluded files in through its source path).
set -e
cd "$(dirname "$0")"
S=$(cd ../src/main/java && pwd); D=target/src
rm -rf $D; mkdir -p $D
sed -n 's:.*<exclude>\(.*\)</exclude>.*:\1:p' pom.xml | LC_ALL=C sort > target/excluded.txt
(cd $S && find . -type f -name '*.[jk][at]*' | sed 's:^\./::' | LC_ALL=C sort) | LC_ALL=C comm -23 - target/excluded.txt |
while read -r f; do mkdir -p "$D/$(dirname "$f")"; ln -s "$S/$f" "$D/$f"; done
