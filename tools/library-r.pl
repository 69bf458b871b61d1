#!/usr/bin/perl
# Writes <pkg>.R with the symbols of a library's R.txt, valued as in the app's R.txt (as the Android plugin does).
use strict; my ($pkg, $lib, $app, $out) = @ARGV;
my %val; open my $a, '<', $app or die; while (<$a>) { chomp; my ($t, $c, $n, $v) = split / /, $_, 4; $val{"$c $n"} = [$t, $v]; }
my %cls; open my $l, '<', $lib or die;
while (<$l>) { chomp; my ($t, $c, $n) = split / /; my $e = $val{"$c $n"} or next; push @{$cls{$c}}, [$e->[0], $n, $e->[1]]; }
(my $dir = "$out/$pkg") =~ s/\./\//g; system('mkdir', '-p', $dir);
open my $o, '>', "$dir/R.java" or die; print $o "package $pkg;\n\npublic final class R {\n";
for my $c (sort keys %cls) {
  print $o "  public static final class $c {\n";
  print $o "    public static $_->[0] $_->[1] = $_->[2];\n" for @{$cls{$c}};
  print $o "  }\n";
}
print $o "}\n";
